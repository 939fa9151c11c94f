/*
 * Fragment that shows an error message and a refresh button that asks the hosting MainActivity to
 * start its connection again. The message can be set before or after the view exists. setErrorText
 * always stores the text and also updates the TextView once onCreateView has created it.
 */
package hu.elmeno.icontrall.ui.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

public class ErrorFragment extends Fragment implements ICFragmentInterface {
    
    private String errorText = "";
    private TextView errorTextView;
    private Button refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.main_error, container, false);
        ButterKnife.bind(this, fragment);
        errorTextView = fragment.findViewById(R.id.errorDescriptionTextView);
        // Applies any text stored by setErrorText before the view existed.
        errorTextView.setText(errorText);
        refreshButton = fragment.findViewById(R.id.refreshButton);
        refreshButton.setText(GUIUtil.getValue("refresh", "refresh"));
        // Raises the fragment's view by 50 pixels of elevation so it draws above sibling views at
        // lower elevation.
        ViewCompat.setElevation(fragment, 50);

        refreshButton.setOnClickListener((v) -> {
            // The cast requires the host activity to be MainActivity. Under any other activity a
            // click throws ClassCastException.
            MainActivity parent = (MainActivity) getActivity();
            parent.startConnection();
        });
        return fragment;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        // The field always keeps the text, so a view created later still shows it.
        this.errorText = errorText;
        if (errorTextView != null) {
            errorTextView.setText(errorText);
        }
    }

    @Override
    public String getTitle() {
        return "error title";
    }

    @Override
    public boolean hasOptionsButton() {
        return true;
    }
}
