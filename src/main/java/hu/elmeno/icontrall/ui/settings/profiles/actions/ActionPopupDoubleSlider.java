/*
 * Shows two percentage sliders in a DeviceActionListDialog popup, each with its own value label
 * and end titles. Moving either slider sets its centre text to the raw progress followed by "%".
 * Pressing OK writes both progress values into the action map's "value" entry and hands the map to
 * the parent dialog, or asks the dialog to remove the action if no map was set. The views exist
 * only after the Context constructor, which is the only one that inflates the layout, and
 * setParentDialog must be called before OK is pressed.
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

public class ActionPopupDoubleSlider extends LinearLayout {

    private SeekBar seekBar;
    private SeekBar seekBar2;
    private TextView valueTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView valueTextView2;
    private TextView leftTextView2;
    private TextView rightTextView2;
    private Button okButton;

    private DeviceActionListDialog parentDialog;
    private HashMap<String, String> action;

    public ActionPopupDoubleSlider(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.action_dialog_double_slider, this);

        okButton = findViewById(R.id.okButton);
        valueTextView = findViewById(R.id.centerText);
        leftTextView = findViewById(R.id.startText);
        rightTextView = findViewById(R.id.endText);
        leftTextView2 = findViewById(R.id.startText2);
        rightTextView2 = findViewById(R.id.endText2);

        seekBar = findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Shows the bar's progress with no offset, unlike ActionPopupSlider, so the range
                // is whatever the layout gives the bar.
                valueTextView.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        valueTextView2 = findViewById(R.id.centerText2);
        seekBar2 = findViewById(R.id.seekBar2);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                valueTextView2.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The map from setAction is changed in place, so the caller's map also gets the new
        // "value". For example, progress 30 and 75 stores "30|75".
        okButton.setOnClickListener(v -> {
            if (action != null){
                // Both values are stored in one "first|second" string
                action.put("value", seekBar.getProgress() + "|" + seekBar2.getProgress());

                parentDialog.itemSelected(action);
            } else {
                parentDialog.removeAction();
            }
        });
    }

    public ActionPopupDoubleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionPopupDoubleSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionPopupDoubleSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DeviceActionListDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(DeviceActionListDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * The left and right titles label the first slider, and left2 and right2 label the second.
     */
    public void setTitles(String left, String right, String left2, String right2) {
        leftTextView.setText(left);
        rightTextView.setText(right);
        leftTextView2.setText(left2);
        rightTextView2.setText(right2);
    }

    public HashMap<String, String> getAction() {
        return action;
    }

    /**
     * Leaving this null makes OK remove the action instead of selecting it.
     */
    public void setAction(HashMap<String, String> action) {
        this.action = action;
    }
}
