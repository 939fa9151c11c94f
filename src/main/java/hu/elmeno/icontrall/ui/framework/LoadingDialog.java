package hu.elmeno.icontrall.ui.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import hu.elmeno.icontrall.R;

/**
 * Progress overlay that a screen shows while it waits for the controller's answer. Back press
 * cannot close it; the screen dismisses it when the answer has come.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(176, 32, 32, 32)));
        setContentView(R.layout.progressbar);
        setCancelable(false);
    }
}
