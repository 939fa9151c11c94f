/*
 * Shows another fragment inside a dimmed full-screen overlay. Tapping the overlay runs the host
 * activity's back handling. The inner fragment is added to the overlay's popupFragment container
 * when the view is created.
 */
package hu.elmeno.icontrall.ui.framework.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.R;

public class ICPopupFragment extends Fragment {
    private FrameLayout layout;
    private Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (FrameLayout) inflater.inflate(R.layout.icpopup, container, false);
        // Semi-transparent black, so the screen behind stays visible but dimmed.
        layout.setBackgroundColor(Color.parseColor("#AA000000"));
        layout.setOnClickListener(v -> {
            // The cast assumes the host is MainActivity. Any other host throws ClassCastException
            // on tap.
            MainActivity activity = (MainActivity) getActivity();
            activity.onBackPressed();
        });
        // Without an attached activity the inner fragment is not added, and the overlay shows
        // empty.
        if (getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.popupFragment, fragment)
                    .commit();
        }
        return layout;
    }
}
