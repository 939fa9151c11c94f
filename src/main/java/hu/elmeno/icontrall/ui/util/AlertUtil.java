/*
 * Static helpers that build and show styled alert dialogs for errors, plain messages and yes/no
 * questions. Each helper posts its dialog onto the main looper, so it can be called from any
 * thread. The dialog is built and shown later, after the call has returned.
 */
package hu.elmeno.icontrall.ui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

public class AlertUtil {


    public static void showError(final String errorMessage, final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The empty click listener only lets the yes button close the dialog, and the title falls
        // back to "Error!" when GUIUtil has no "err" value.
        handler.post(() -> new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(GUIUtil.getValue("err", "Error!"))
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show());
    }

    public static void showMessage(final String title, final String message, final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show());
    }

    public static void showAlertWithTwoButton(final String title, final String message, final AlertCallback positive, final AlertCallback negative, final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Unlike showMessage, the title is treated as a GUIUtil key and falls back to the raw
        // title. Both callbacks must be non-null, because each button's lambda calls its callback
        // directly.
        handler.post(() -> new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(GUIUtil.getValue(title, title))
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> positive.buttonClicked())
                .setNegativeButton(android.R.string.no, (dialog, which) -> negative.buttonClicked())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show());
    }

    /**
     * Single-method callback, run on the main thread when the matching dialog button is clicked.
     */
    public interface AlertCallback {
        void buttonClicked();
    }
}
