/*
 * Lets the user control one NGBS device channel: heat or cool mode, eco flag and base temperature.
 * showActivity builds the launching Intent with the id and channel extras that onCreate reads.
 * onCreate looks up the matching device in the Session and fills the views from it through
 * fillData. It then attaches listeners that push each user change back to the device. fillData
 * runs before the listeners are attached, so its programmatic updates do not echo back to the
 * device.
 */
package hu.elmeno.icontrall.ui.ngbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.List;
import java.util.Locale;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class NgbsControllerActivity extends BaseActivity {

    private NgbsDevice ngbsDevice = null;
    private SegmentedControl<String> segmentedControl;
    private AppCompatSeekBar tempSeekBar;
    private TextView tempTextView;
    private Switch ecoSwitch;

    private static final String NGBS_ID_KEY = "ngbsIdKey";
    private static final String NGBS_CH_KEY = "ngbsCHKey";

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent showActivity(Context context, NgbsDevice device) {
        Intent intent = new Intent(context, NgbsControllerActivity.class);
        intent.putExtra(NGBS_ID_KEY, device.getID());
        intent.putExtra(NGBS_CH_KEY, device.getCh());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_ngbs_controller);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("device.ngbs", "device.ngbs"));
        }
        segmentedControl = findViewById(R.id.segmented_control);
        // Segment 0 is heating and segment 1 is cooling, which is the mapping both the click
        // listener and fillData rely on.
        segmentedControl.addSegments(new String[]{GUIUtil.getValue("device.ngbs.heat", "device.ngbs.heat"), GUIUtil.getValue("device.ngbs.cool", "device.ngbs.cool")});
        segmentedControl.setSelectedSegment(0);


        tempSeekBar = findViewById(R.id.tempSeekBar);

        // Progress 0..30 plus the offset of 5 gives 5..35. For example, progress 17 means 22.
        tempSeekBar.setMax(SEEKBAR_MAXIMUM_VALUE - SEEKBAR_MINIMUM_VALUE);

        tempTextView = findViewById(R.id.tempTextView);

        ecoSwitch = findViewById(R.id.ecoSwitch);

        // If either extra is missing, or no device has the channel, ngbsDevice stays null,
        // fillData leaves the views at their defaults and the listeners send nothing.
        if (getIntent().hasExtra(NGBS_ID_KEY) && getIntent().hasExtra(NGBS_CH_KEY)) {

            String ngbsID = getIntent().getStringExtra(NGBS_ID_KEY);
            String ngbsCH = getIntent().getStringExtra(NGBS_CH_KEY);

            // If several devices share the channel, the last match wins. The cast assumes a device
            // on that channel is an NgbsDevice.
            List<Device> deviceList = Session.getInstance().getDeviceListForID(ngbsID);

            for (Device device : deviceList) {
                if (device.getCh().equals(ngbsCH))
                    ngbsDevice = (NgbsDevice) device;
            }

        }

        // Must run before the listeners below are registered. Otherwise setChecked and
        // setSelectedSegment would call setEcoOn and setModeToHeating with the values just read.
        fillData();
        ecoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ngbsDevice != null) ngbsDevice.setEcoOn(isChecked);
        });

        segmentedControl.addOnSegmentClickListener(segmentClick -> {
            if (ngbsDevice == null) return;

            Log.e("clicked", segmentClick.getSectionPosition() + "");

            // Position 0 selects heating; any other position selects cooling.
            if (segmentClick.getSectionPosition() == 0) {
                ngbsDevice.setModeToHeating(true);
            } else {
                ngbsDevice.setModeToHeating(false);
            }
        });

        tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the thumb while dragging. The device is updated once, on
                // release.
                tempTextView.setText(String.format(Locale.ROOT, "%d", progress + SEEKBAR_MINIMUM_VALUE));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekBarRelativeValue = seekBar.getProgress();
                // Converts back to an absolute temperature before sending, mirroring the
                // subtraction in fillData.
                if (ngbsDevice != null) ngbsDevice.changeBaseTemperature(seekBarRelativeValue + SEEKBAR_MINIMUM_VALUE);
                tempTextView.setText(String.format(Locale.ROOT, "%d", (seekBarRelativeValue + SEEKBAR_MINIMUM_VALUE)));
            }
        });

    }

    /**
     * Does nothing when no device was found, leaving segment 0, progress 0 and an empty label.
     */
    private void fillData() {
        if (ngbsDevice != null) {
            double baseTemperature = 0;
            // isMode() true means cooling, matching segment 1. The eco flag then chooses between
            // the eco and normal values. For example, mode false with eco on uses
            // getBaseTemperatureEcoHeat.
            if (ngbsDevice.isMode())
                baseTemperature = ngbsDevice.isEcoOn() ? ngbsDevice.getBaseTemperatureEcoCool() : ngbsDevice.getBaseTemperatureNormalCool();
            else
                baseTemperature = ngbsDevice.isEcoOn() ? ngbsDevice.getBaseTemperatureEcoHeat() : ngbsDevice.getBaseTemperatureNormalHeat();

            // the seek bar counts from SEEKBAR_MINIMUM_VALUE
            tempSeekBar.setProgress((int) baseTemperature - SEEKBAR_MINIMUM_VALUE);
            // The cast drops the fraction, so 21.7 shows as 21 with progress 16. A value outside
            // 5..35 is clamped on the seek bar, but the label still shows the raw value, such as
            // 40.
            tempTextView.setText(String.format(Locale.ROOT, "%d", (int) baseTemperature));
            segmentedControl.setSelectedSegment(ngbsDevice.isMode() ? 1 : 0);
            ecoSwitch.setChecked(ngbsDevice.isEcoOn());
        }
    }

    /**
     * The temperature range shown by the seek bar, in whole degrees.
     */
    private static final int SEEKBAR_MINIMUM_VALUE = 5;
    private static final int SEEKBAR_MAXIMUM_VALUE = 35;

    @Override
    public String getActionBarTitle() {
        // Same title text that onCreate puts on the action bar.
        return GUIUtil.getValue("device.ngbs", "device.ngbs");
    }
}
