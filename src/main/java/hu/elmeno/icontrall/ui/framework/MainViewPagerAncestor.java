/*
 * Base fragment for pager pages that inflates a layout holding a single RecyclerView, exposes it
 * to subclasses as mainRecycleView and gives it a vertical LinearLayoutManager; no adapter is set
 * here.
 */
package hu.elmeno.icontrall.ui.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;

abstract public class MainViewPagerAncestor extends Fragment {

    protected RecyclerView mainRecycleView;
    private LinearLayout rootView;

    /**
     * Setup the recycleview *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (LinearLayout) inflater.inflate(R.layout.view_pager_item, container, false);
        // mainRecycleView is only non-null after onCreateView has run, so subclasses can use it
        // from onCreateView onward.
        mainRecycleView = rootView.findViewById(R.id.main_recyclerview);

        // Set the layoutmanager of the recycleview
        mainRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }
}
