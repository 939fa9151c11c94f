/*
 * Dialog for positioning a shade with a CircularSlider, plus a SeekBar for slat angle that is
 * visible only when constructed as a jalousie. The slider's live position updates the percent
 * label. On release the position is passed to the shade as a 0–1 fraction. The SeekBar's value is
 * sent on release as a three-digit state string. setShade must be called before the dialog is
 * first shown, because onCreate reads the shade's dim value.
 */
package hu.elmeno.icontrall.ui.framework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.Locale;

public class DialogShade extends Dialog {
    private Shade shade;
    private static final String TAG = "DialogShade";
    private SeekBar jalousieSlider;

    private boolean isJalousie = false;

    private CircularSlider slider;
    private TextView percentTv;
    private TextView jalousieTv;

    public DialogShade(Context context, boolean isJal) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        isJalousie = isJal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shade_dimm);

        percentTv = findViewById(R.id.percentTextView);
        jalousieSlider = findViewById(R.id.jouliseSlider);
        jalousieTv = findViewById(R.id.jalusieTitle);
        jalousieTv.setText(GUIUtil.getValue("shade.jalousie.opening", "shade.jalousie.opening"));
        slider = findViewById(R.id.circular);
        slider.setOnSliderPositionModifiedListener(pos -> {
            percentTv.setText(String.valueOf(Math.round(Math.abs((float) pos * 100))));
            // Unlike the label, the shade receives the raw 0–1 fraction. For example, a release at
            // 0.42 shows "42" but passes 0.42.
            shade.setDimmPercent((float) pos);
        });
        slider.setOnSliderMovedListener(pos -> {
            percentTv.setText(String.valueOf(Math.round(Math.abs((float) pos * 100))));
        });

        this.setCancelable(true);

        percentTv.setText(String.valueOf(Math.round(shade.getDimm())));
        // The label shows getDimm as is, while the slider gets it divided by 100.
        slider.setPosition(shade.getDimm() / 100.0F);

        // Zsalu esetén a lamellák állása is állítható
        jalousieSlider.setVisibility(isJalousie ? View.VISIBLE : View.GONE);
        jalousieTv.setVisibility(isJalousie ? View.VISIBLE : View.GONE);

        jalousieSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Zero-padded to three digits with Locale.ROOT so the digits don't depend on the
                // device locale. For example, progress 7 sends "007" and 100 sends "100".
                String percent = String.format(Locale.ROOT, "%03d", seekBar.getProgress());
                Log.e("zsluzia", "send state: " + percent);
                shade.setZsaluziaState(percent);

            }
        });
    }

    @Override
    public void show() {
       if (!isShowing()) {
            try {
                super.show();
            } catch (Throwable e) {
                e.printStackTrace(System.err);
            }
        }
    }


    public Shade getShade() {
        return shade;
    }

    public void setShade(Shade shade) {
        this.shade = shade;
        // Before onCreate the slider is null, so only the field is stored and onCreate positions
        // the slider later. Once the slider exists it is moved at once, but the percent label is
        // not updated here.
        if (slider != null) {
            slider.setPosition(shade.getDimm() / 100.0F);
        }
    }
}
