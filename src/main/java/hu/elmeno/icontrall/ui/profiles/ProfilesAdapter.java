/*
 * Shows a list of Profile objects as RecyclerView rows. The base editable adapter calls
 * onCreateItemViewHolder to inflate a cell and wrap it in the nested holder, then
 * onBindBasicItemView to put the profile's name into that holder's title view. Each new holder
 * gets the adapter's current edit-mode flag and click listener, so those must be in place before
 * rows are created.
 */
package hu.elmeno.icontrall.ui.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.adapters.EditableAdatper;
import hu.elmeno.icontrall.ui.framework.adapters.EditableViewHolder;

import java.util.List;

public class ProfilesAdapter extends EditableAdatper<Profile> {

    private Context context;

    public ProfilesAdapter(Context context, List<Profile> items, boolean editMode, RvListener.OnItemClickListener listener) {
        super(context, items, editMode, listener);
        this.context = context;
        // Stores the click listener on the inherited field as well, because onCreateItemViewHolder
        // hands that field to every holder it builds.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View cell = inflater.inflate(R.layout.list_cell_item, parent, false);
        return new ProfilesAdapter.ProfilesViewHolder(context, cell, isEditMode(), listener);
    }

    @Override
    public void onBindBasicItemView(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast relies on basic item rows coming from onCreateItemViewHolder above, which only
        // builds ProfilesViewHolder instances.
        ProfilesAdapter.ProfilesViewHolder profileHolder = (ProfilesAdapter.ProfilesViewHolder) holder;

        Profile item = items.get(i);
        profileHolder.setTitle(item.getName());
    }


    class ProfilesViewHolder extends EditableViewHolder {

        private Context context;
        private TextView titleTextView;

        public ProfilesViewHolder(Context context, @NonNull View itemView, boolean isEdit, RvListener.OnItemClickListener listener) {
            super(context, itemView, isEdit, listener);
            this.context = context;

            // Looked up once per holder and reused on every bind.
            titleTextView = itemView.findViewById(R.id.cellTitle);
        }

        public void setTitle(String title) {
            // If the inflated cell has no view with the cellTitle id, findViewById returns null
            // and the title is skipped instead of throwing.
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

}
