/*
 * List fragment for the action selector: it shows ICActionValueSelectorActivity.dataSource in a
 * RecyclerView and passes the tapped entry to a callback set by the activity.
 */
package hu.elmeno.icontrall.ui.framework.actionselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;

/**
 * Fragment az akció választáshoz használt *
 */
public class ICActionSelectorListFragment extends Fragment implements ValueSelectorAdapter.ItemClickListener {


    public ICActionValueSelectorActivity.ICActionValueSelectorInterface getCallback() {
        return callback;
    }

    public void setCallback(ICActionValueSelectorActivity.ICActionValueSelectorInterface callback) {
        this.callback = callback;
    }

    /**
     * While this is null, a click is ignored; the activity sets it before committing the fragment.
     */
    public ICActionValueSelectorActivity.ICActionValueSelectorInterface callback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_selector, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = getView().findViewById(R.id.listRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the activity's static dataSource list directly rather than the
        // arguments bundle, so that list must hold the current entries before the view is created.
        ValueSelectorAdapter adapter = new ValueSelectorAdapter(getActivity(), ICActionValueSelectorActivity.dataSource);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (callback != null) {
            // The adapter position indexes the same static list the adapter displays, so the
            // callback receives the exact object shown in the row.
            callback.itemSelected(ICActionValueSelectorActivity.dataSource.get(position));
        }
    }
}
