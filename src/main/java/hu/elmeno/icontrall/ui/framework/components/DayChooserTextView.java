package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

/**
 * Stores a boolean value that shows the textview is selected or not
 * to do this we can override the setSelected method to set the selected value.
 */

public class DayChooserTextView extends TextView {

    /**
     * This field replaces View's own selected state. The override below never calls super, so
     * isSelected() reads only this field.
     */
    private boolean selected;

    public DayChooserTextView(Context context) {
        super(context);
    }

    public DayChooserTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayChooserTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DayChooserTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Here we set the correct background and the selected value
     */
    @Override
    public void setSelected(boolean selected) {
        // The field is written before the colour, so isSelected() always agrees with the
        // background: banana when selected, white otherwise.
        this.selected = selected;
        if (selected) {
            setBackgroundColor(getResources().getColor(R.color.banana));
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
}
