/*
 * Third calibration step: uses the same layout as the other steps, and its button stops the
 * shade's movement and moves the flow on to the final step 4.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

public class ShadeCalibratorFragmentStep3 extends ShadeCalibratorFragment {

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getTextView().setText(GUIUtil.getValue("shade.learning.step3.text", "shade.learning.step3.text"));
        getImageView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.learning_to_top));
        getButton().setOnClickListener(v -> {
            // Ends the upward move begun in step 2; no later step in this flow sends another
            // movement command.
            getParentActivity().getShade().stopMoving();
            getParentActivity().showStep(4);
        });
        return rootView;
    }
}
