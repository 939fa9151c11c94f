package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;

import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.framework.listener.RvListener;

import java.util.List;

/**
 * Base class for editable adapters.
 */
public abstract class EditableAdatper<T> extends HeaderFooterRecyclerViewAdapter<T> {

    /**
     * Set only in the constructor and never changed afterwards, so switching modes means building
     * a new adapter.
     */
    private boolean editMode = false;

    /**
     * Protected so subclasses can hand it to the holders they create.
     */
    protected RvListener.OnItemClickListener listener;

    /**
     * Creates a new editable adpater with a context, items, edit mode and listener.
     * @param context Context to use.
     * @param items Items to show.
     * @param editMode If <code>true</code>, then items are editable.
     * @param listener Item listener.
     */
    public EditableAdatper(Context context, List<T> items, boolean editMode, RvListener.OnItemClickListener listener) {
        // The two flags are passed as false, as DeviceListAdapter also does.
        super(context, items, false, false);

        this.editMode = editMode;
        this.listener = listener;
    }

    /**
     * Returns <code>true</code> if items are editable.
     * @return <code>true</code> if items are editable.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Sets the item listener.
     * @param listener Listener to use.
     */
    public void setListener(RvListener.OnItemClickListener listener) {
        this.listener = listener;
    }
}
