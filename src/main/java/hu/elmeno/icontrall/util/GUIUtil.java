/*
 * Shared Android UI helpers: one app-wide progress dialog kept in the static dialog field, a
 * confirm/cancel dialog, label and default-text lookup through LanguageProperties, soft-keyboard
 * hiding, orientation lock and unlock, and an expand/collapse height animation. The progress
 * dialog must be shown before a dismiss listener can be attached, and hiding it clears the field
 * so the next show builds a new one. lockOrientation and unlockOrientation do nothing when the
 * isMobile boolean resource is true. Several helpers swallow exceptions.
 */
package hu.elmeno.icontrall.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

import java.lang.reflect.Method;

public class GUIUtil {

	public static String ALERTDIALOG_TAG = "alertdialog";
    public static Dialog dialog = null;

	/**
	 * LanguageProperties.getMessage returns the key itself on a miss, so the default is returned
	 * when the message is null, equals the key, or the lookup throws. Example: key "ok" with no
	 * entry gives back defaultValue.
	 */
	public static String getValue ( String key, String defaultValue ) {
		String returnValue = defaultValue;
		try {
			String message=LanguageProperties.instance().getMessage(key);
			if (message!=null && !message.equals(key))
				returnValue = message;
		} catch (Exception e) {
		}
		return returnValue;
	}
	
	/**
	 * The dialog is built only when none is held, so repeated calls re-show the same instance,
	 * with its first context, until hideProgressDialog clears it. It has no title, a translucent
	 * dark background, and cannot be cancelled with the back key, so it must be closed through
	 * hideProgressDialog.
	 */
	public static void showProgressDialog ( Context ctx )
	{
		try {
			if (dialog==null) {
                dialog = new Dialog(ctx, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(176, 32, 32, 32)));
                dialog.setContentView(R.layout.progressbar);
                dialog.setCancelable(false);
            }
            dialog.show();
		} catch (Exception e) {
		}
	}

	public static void hideProgressDialog () {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field makes the next show build a fresh dialog; a listener attached
                // by addProgressDialogDismissListener stays with the old instance.
                dialog = null;
            }
        } catch (Exception e) {
        }
	}

    /**
     * titleKey is used as the title text as given, not looked up. The positive button runs the
     * caller's listener and the negative one only cancels; the dialog is returned so the caller
     * can dismiss it.
     */
    public static Dialog showCustomDecisionDialog ( Context ctx, String titleKey, final View dialogView, final String openString, final String cancelString, final OnClickListener onClickListener, final OnTouchListener onTouchListener ) {
        Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(titleKey);
        dialogBuilder
                .setView(dialogView);
        dialogBuilder.setPositiveButton(openString, onClickListener)
                .setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        Dialog customDialog = dialogBuilder.create();
        customDialog.show();
        return customDialog;
    }

	/**
	 * Each literal backslash-n pair in the message becomes a real line break. Returns true only
	 * when the view exists and a message is found; otherwise the label is left untouched.
	 */
	public static boolean setLabelTextTo ( Activity cont, int id, String messageID )
	{
		boolean returnValue = false;
		try {
			TextView label = cont.findViewById(id);
			if (label != null)
			{
				String message = LanguageProperties.instance().getMessage(messageID);
				if (message!=null && !message.equals(messageID))
				{
					label.setText(message.replaceAll("\\\\n", "\n"));
					returnValue = true;
				}
			}
		} catch (Exception e) {
		}
		return returnValue;
	}

    /**
     * The window token tells the input method whose keyboard to close.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if(context != null && view != null) {
            InputMethodManager imm = (InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * From HONEYCOMB_MR2 on, the lock is derived from display size and rotation; on older releases
     * from the configuration orientation and rotation.
     */
    public static void lockOrientation(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.isMobile)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            lockOrientationNew(activity);
        }else{
            lockOrientationOld(activity);
        }
    }

    /**
     * Rotation picks normal or reverse, and width greater than height picks landscape. Example:
     * ROTATION_270 on a 1280x800 display requests REVERSE_LANDSCAPE; ROTATION_0 on 800x1280 falls
     * to the default branch and requests PORTRAIT.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void lockOrientationNew(Activity activity) {
        Display display    = activity.getWindowManager().getDefaultDisplay();
        int     rotation   = display.getRotation();
        int     height;
        int     width;
        Point size = new Point();
        display.getSize(size);
        height       = size.y;
        width        = size.x;
        switch (rotation){
            case Surface.ROTATION_90:
                if (width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                break;
            case Surface.ROTATION_180:
                if (width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
                break;
            case Surface.ROTATION_270:
                if (width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                if (width > height)
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The configuration picks portrait or landscape, and rotation 0 or 90 picks the normal form,
     * 180 or 270 the reverse. Example: rotation 180 in landscape requests reverseLandscape. Any
     * other orientation value leaves the request unchanged; exceptions are only printed.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static void lockOrientationOld(Activity activity) {
        try {
            final int orientation    = activity.getResources().getConfiguration().orientation;
            final int rotation       = activity.getWindowManager().getDefaultDisplay().getOrientation();
            int reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            int reversePortrait = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO) {
                reverseLandscape = getReverseOrientation(true);
                reversePortrait  = getReverseOrientation(false);
            }
            switch(rotation) {
                case Surface.ROTATION_0 :
                case Surface.ROTATION_90 :
                    if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case Surface.ROTATION_180 :
                case Surface.ROTATION_270 :
                    if(orientation==Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(reversePortrait);
                    } else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(reverseLandscape);
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns orientation choice to the system, undoing lockOrientation on the same devices.
     */
    public static void unlockOrientation(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.isMobile)){
            return;
        }
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
    }

    public static void hideSoftKeyboard ( View view ) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns, without starting, a 400 ms animation that grows the view from about zero to its
     * measured height or shrinks it to zero.
     */
    public static Animation expand(final View v, final boolean expand) {
        try {
            // onMeasure is called by reflection so getMeasuredHeight below is fresh.
            // getDeclaredMethod finds it only when the view's own class declares it; otherwise, or
            // when the view has no parent view, the exception is printed and the last measured
            // height is used.
            Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    v,
                    MeasureSpec.makeMeasureSpec(
                            0, MeasureSpec.UNSPECIFIED
                    ),
                    MeasureSpec.makeMeasureSpec(
                            ((View)v.getParent()).getMeasuredWidth(), MeasureSpec.AT_MOST
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int initialHeight = v.getMeasuredHeight();

        // Expanding starts at height 1 so the view takes almost no space the moment it turns
        // visible.
        if(expand)
        {
            v.getLayoutParams().height = 1;
        }
        else
        {
            v.getLayoutParams().height = initialHeight;
        }
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: initialHeight 200 at interpolatedTime 0.25 gives 50 when expanding and
                // 150 when collapsing; requestLayout applies each new height.
                int height = (int) (expand?
                        (initialHeight * interpolatedTime) :
                        (initialHeight * (1 - interpolatedTime)));
                v.getLayoutParams().height = height;

                v.requestLayout();

                // Only a finished collapse sets GONE, so the view then stops taking layout space.
                if(interpolatedTime == 1 && !expand)
                    v.setVisibility(View.GONE);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(400);
        return a;
    }


    /**
     * Does nothing when no dialog is held, so call it after showProgressDialog.
     */
    public static void addProgressDialogDismissListener ( OnDismissListener listener) {
        if (dialog!=null)
            dialog.setOnDismissListener(listener);
    }

    @SuppressLint("NewApi")
    private static int getReverseOrientation(boolean landscape) {
        if(landscape) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }
}
