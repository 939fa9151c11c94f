/*
 * Hosts the shade learning flow: it looks up the shade named by the intent extras, puts it into
 * learning mode, and shows the step fragments one at a time in the main frame. Each step fragment
 * calls back into showStep with the next number and uses getShade to drive the device, so the
 * shade field is shared state that the steps rely on. Back presses are ignored, so the flow ends
 * through the last step's button.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.util.DeviceDataList;

public class ShadeLearningActivity extends BaseActivity {

    private Shade shade;
    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_DEVICE_CH = "deviceCH";
    private FrameLayout mainFrame;
    private Fragment actualFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_shade_learning);
        mainFrame = findViewById(R.id.main_frame);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both extras must be present; otherwise no shade is looked up, learning is not started
        // and getShade returns null.
        if (getIntent().getStringExtra(KEY_DEVICE_ID) != null && getIntent().getStringExtra(KEY_DEVICE_CH) != null) {
            String deviceID = getIntent().getStringExtra(KEY_DEVICE_ID);
            String deviceCH = getIntent().getStringExtra(KEY_DEVICE_CH);
            shade = (Shade) DeviceDataList.getInstance().getDevice(deviceID, deviceCH);
            shade.startLearning();
        }
        ShadeCalibratorFragmentStep1 shadeCalibratorFragmentStep1 = new ShadeCalibratorFragmentStep1();
        // The first step is added here; later steps swap it out through showStep's replace.
        getSupportFragmentManager().beginTransaction().add(R.id.main_frame, shadeCalibratorFragmentStep1).commit();
    }

    public void showStep(int step) {
        ShadeCalibratorFragment fragment;
        switch (step) {
            case 2:
                fragment = new ShadeCalibratorFragmentStep2();
                break;
            case 3:
                fragment = new ShadeCalibratorFragmentStep3();
                break;
            case 4:
                fragment = new ShadeCalibratorFragmentStep4();
                break;
            // Any number other than 2, 3 or 4, such as 1 or 0, falls back to the first step.
            default:
                fragment = new ShadeCalibratorFragmentStep1();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    public Shade getShade() {
        return shade;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled while learning
    }
}
