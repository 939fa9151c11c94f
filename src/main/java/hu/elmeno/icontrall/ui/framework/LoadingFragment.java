/*
 * Full-screen loading overlay whose only control is a cancel button; pressing it drops the
 * connection and switches the main activity to its error layout.
 */
package hu.elmeno.icontrall.ui.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.util.GUIUtil;

public class LoadingFragment extends Fragment {

    private Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View progressLayout = inflater.inflate(R.layout.progesss, container, false);

        // Bind the views
        ButterKnife.bind(this, progressLayout);

        // Raises the overlay's elevation so it draws above views with lower elevation in the same
        // parent.
        ViewCompat.setElevation(progressLayout, 50.0f);

        // Handle cancel button
        cancelButton = progressLayout.findViewById(R.id.cancelButton);
        cancelButton.setText(GUIUtil.getValue("cancel", "cancel"));
        // Cancelling tears down the connection through the shared ConnectionManager, then asks the
        // current MainActivity to show its error layout; both are reached statically, so this
        // fragment keeps no reference to its host.
        cancelButton.setOnClickListener(v -> {
            ConnectionManager.getInstance().disconnect();
            MainActivity.getCurrentActivity().showLayout(MainActivity.MainLayout.LAYOUT_ERROR);
        });


        return progressLayout;
    }
}
