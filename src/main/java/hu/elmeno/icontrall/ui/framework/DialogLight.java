/*
 * Full-screen translucent dialog for setting a light's dim level with a CircularSlider. While the
 * user drags, the percent label follows the slider. On release, the position times 100 is written
 * to the light and shown rounded. setLight must be called before the dialog is first shown,
 * because onCreate reads the light's dim value for the label and slider.
 */
package hu.elmeno.icontrall.ui.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Light;

public class DialogLight extends Dialog {
    private Light light;
    private static final String TAG = "DialogLight";
    SeekBar bar;
    CircularSlider slider;
    private TextView percentTv;

    public DialogLight(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shade_dimm);

        percentTv = findViewById(R.id.percentTextView);
        slider = findViewById(R.id.circular);
        slider.setOnSliderPositionModifiedListener(pos -> {
            // Converts the 0–1 position to percent. Example: a release at 0.375 stores 37.5 on the
            // light and shows "38".
            float round = (float) pos * 100;
            Log.e(TAG, "pos: " + pos + " shade percent: " + Math.abs(round));
            light.setDimmPercent(Math.abs(round));
            percentTv.setText(String.valueOf(Math.round(Math.abs(round))));
            getLight().setDimmPercent(Math.abs(round));
        });
        slider.setOnSliderMovedListener(pos -> {
            percentTv.setText(String.valueOf(Math.round(Math.abs((float) pos * 100))));
        });

        this.setCancelable(true);

        percentTv.setText(String.valueOf(Math.round(light.getDimm())));
        // getDimm is on a 0–100 scale, so it is divided by 100 for the slider's 0–1 range.
        slider.setPosition(light.getDimm() / 100.0F);
    }

    @Override
    public void show() {
        // Shows the dialog only when it isn't already showing. Any failure from super.show is
        // printed to standard error instead of being thrown.
        if (!isShowing()) {
            try {
                super.show();
            } catch (Throwable e) {
                e.printStackTrace(System.err);
            }
        }
    }

    public Light getLight() {
        return light;
    }

    public void setLight(Light light) {
        this.light = light;
    }
}
