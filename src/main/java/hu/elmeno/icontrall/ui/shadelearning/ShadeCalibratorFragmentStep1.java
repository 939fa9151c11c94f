/*
 * Shows the first calibration step: the view comes from the base fragment, then its text, image
 * and button are filled in, and a click drives the parent activity's shade down and swaps in step
 * 2.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

public class ShadeCalibratorFragmentStep1 extends ShadeCalibratorFragment {

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The key doubles as the fallback text when GUIUtil has no value for it.
        getTextView().setText(GUIUtil.getValue("shade.learning.step1.text", "shade.learning.step1.text"));
        getImageView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.learning_to_top));
        getButton().setOnClickListener(v -> {
            getParentActivity().getShade().goDown();
            getParentActivity().showStep(2);
        });
        return rootView;
    }
}
