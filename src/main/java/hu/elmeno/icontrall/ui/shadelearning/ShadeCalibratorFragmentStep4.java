/*
 * Final calibration step: shows the closing text, hides the image and relabels the button, whose
 * click finishes the parent activity without sending any shade command.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.elmeno.icontrall.util.GUIUtil;

public class ShadeCalibratorFragmentStep4 extends ShadeCalibratorFragment {

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getTextView().setText(GUIUtil.getValue("shade.learning.step4.text", "shade.learning.step4.text"));
        // INVISIBLE, not GONE, keeps the image's space in the layout, so the text and button stay
        // where the earlier steps placed them.
        getImageView().setVisibility(View.INVISIBLE);
        getButton().setText(GUIUtil.getValue("done", "done"));
        getButton().setOnClickListener(v -> getParentActivity().finish());
        return rootView;
    }
}
