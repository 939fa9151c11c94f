/*
 * Lets the user pick one percentage value for an action in DeviceActionListDialog, with an
 * optional lower bound. The bar runs from 0 to 100 minus the bound, and the bound is added back
 * both in the live label and in the stored value. Pressing OK writes the value into the action map
 * and passes the map to the parent dialog, or asks for removal when no action was set.
 */
package hu.elmeno.icontrall.ui.settings.profiles.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.ui.settings.profiles.DeviceActionListDialog;

import java.util.HashMap;

public class ActionPopupSlider extends LinearLayout {

    private SeekBar seekBar;
    private TextView valueTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private Button okButton;
    /**
     * Stays 0 until setSeekBarMinValue is called, and until then the bar keeps the range set in
     * the layout.
     */
    private int seekBarMinValue = 0;

    private DeviceActionListDialog parentDialog;
    private HashMap<String, String> action;

    public ActionPopupSlider(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.action_dialog_slider, this);

        okButton = findViewById(R.id.okButton);
        valueTextView = findViewById(R.id.centerText);
        leftTextView = findViewById(R.id.startText);
        rightTextView = findViewById(R.id.endText);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // The two ints are added before the string is joined, evaluating left to right, so
                // progress 20 with a minimum of 10 shows "30%".
                valueTextView.setText(seekBar.getProgress() + seekBarMinValue + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        okButton.setOnClickListener(v -> {
            if (action != null){
                // With a minimum of 10, progress 0 stores "10" and a full bar at max 90 stores
                // "100", and the map from setAction is changed in place.
                action.put("value", Integer.toString(seekBar.getProgress() + seekBarMinValue));

                parentDialog.itemSelected(action);
            } else {
                parentDialog.removeAction();
            }
        });
    }

    public ActionPopupSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionPopupSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionPopupSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DeviceActionListDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(DeviceActionListDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public HashMap<String, String> getAction() {
        return action;
    }

    public void setAction(HashMap<String, String> action) {
        this.action = action;
    }

    public void setTitles(String left, String right) {
        leftTextView.setText(left);
        rightTextView.setText(right);
    }

    // Progress is shown and stored offset by the minimum, so the range stays minValue..100
    public void setSeekBarMinValue(int minValue){
        seekBarMinValue = minValue;
        // Must be called after the Context constructor, since seekBar is looked up only there, and
        // the centre label is not rewritten here.
        seekBar.setMax(100 - minValue);
    }
}
