/*
 * Base activity for screens that show a vertical RecyclerView list of items of type T. onCreate
 * inflates the shared layout and installs a layout manager that tolerates
 * IndexOutOfBoundsException during layout. It then attaches the adapter returned by the subclass's
 * generateAdapter. Subclasses opt into the floating action button by overriding
 * isFloatingActionButtonVisible and fabClicked. On finish the activity removes itself from the
 * ICObserver's collection of activities to refresh.
 */
package hu.elmeno.icontrall.ui.framework;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CellListAncestor <T> extends BaseActivity {
    /**
     * setItems assigns the caller's list itself, without copying it.
     */
    protected List<T> items = new ArrayList<>();
    public List<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /**
     * Catches IndexOutOfBoundsException thrown by onLayoutChildren and logs it, so such an
     * exception in a layout pass doesn't end the activity.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }
    }
    protected RecyclerView mainRecycleView;

    private HeaderFooterRecyclerViewAdapter<T> adapter;
    @Override
    public synchronized  void onCreate(Bundle savedInstanceState) {


        // The views looked up below come from activity_celllist_ancestor, so this call must come
        // before them.
        super.onCreate(savedInstanceState, R.layout.activity_celllist_ancestor);

        RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mainRecycleView = findViewById(R.id.mainRecycleView);
        mainRecycleView.setLayoutManager(mLayoutManager);

        // Whatever adapter setAdapter stored before onCreate is replaced here by a fresh
        // generateAdapter() result.
        adapter = generateAdapter();
        mainRecycleView.setAdapter(adapter);


       FloatingActionButton fabButton =  findViewById(R.id.fabButton);

        // The button is shown and given a click handler only when the subclass opts in. Otherwise
        // its state from the layout is left as is.
        if (isFloatingActionButtonVisible()) {
            fabButton.show();
            fabButton.setOnClickListener(v -> {
                this.fabClicked();
            });
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    protected void fabClicked() {

    }

    protected boolean isFloatingActionButtonVisible() {
        return false;
    }
    /**
     * Kiüríti a lista elemeit
     */
    protected void refreshDatasource(boolean fullReset) {
        // The base version clears the list whatever fullReset is, and does not notify the adapter.
        items.clear();
    }

    public void finish() {
        // Kikerülünk a frissítendő objektumok közül
        ICObserver.getInstance().getActivityCellRefreshObjects().remove(this);
        super.finish();
    }

    public void setAdapter(HeaderFooterRecyclerViewAdapter<T> adapter) {
        this.adapter = adapter;
        // Before onCreate there is no RecyclerView yet, so the adapter is only stored.
        if (mainRecycleView != null) {
            mainRecycleView.setAdapter(adapter);
        }
    }

    protected abstract HeaderFooterRecyclerViewAdapter<T>  generateAdapter();

    public HeaderFooterRecyclerViewAdapter<T>  getAdapter() {
        return adapter;
    }

    @Override
    public String getActionBarTitle() {
        return "test title";
    }
}
