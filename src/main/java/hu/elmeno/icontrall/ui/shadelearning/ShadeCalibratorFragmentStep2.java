/*
 * Second calibration step: reuses the base fragment's view and sets this step's text and image; a
 * click moves the parent activity's shade up and asks the activity to show step 3.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

public class ShadeCalibratorFragmentStep2 extends ShadeCalibratorFragment {
    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        getTextView().setText(GUIUtil.getValue("shade.learning.step2.text", "shade.learning.step2.text"));
        getImageView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.learning_to_bottom));
        getButton().setOnClickListener(v -> {
            // Reverses the downward move started in step 1 before step 3 replaces this fragment.
            getParentActivity().getShade().goUp();
            getParentActivity().showStep(3);
        });
        return rootView;
    }
}
