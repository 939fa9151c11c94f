/*
 * Inflates one calibration step's layout and keeps its text, image and button so that the activity
 * can fill them in. The getters return null until onCreateView has run, so a step can be set up
 * only once the fragment's view exists.
 */
package hu.elmeno.icontrall.ui.shadelearning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

/**
 * One step of the shade calibration: an instruction, a picture and a button, which each step sets
 * up after this has inflated them.
 */
public class ShadeCalibratorFragment extends Fragment {

    private TextView textView;
    private ImageView imageView;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shade_calibrator, container, false);
        textView = view.findViewById(R.id.stepTextView);
        imageView = view.findViewById(R.id.stepImageView);
        button = view.findViewById(R.id.stepButton);
        // The label is GUIUtil's value for the "next" key.
        button.setText(GUIUtil.getValue("next", "next"));
        return view;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Button getButton() {
        return button;
    }

    /**
     * Returns null before the fragment is attached, and throws ClassCastException under any other
     * activity.
     */
    public ShadeLearningActivity getParentActivity() {
        return (ShadeLearningActivity) getActivity();
    }
}
