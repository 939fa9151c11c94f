/*
 * Turns a list of Room objects into rows that show the room name next to a fixed places icon. The
 * EditableAdatper base keeps the items, edit mode and click listener. This subclass only supplies
 * the row layout, the view holder and the binding of one room to a row.
 */
package hu.elmeno.icontrall.ui.places;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.containerobjects.Room;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.adapters.EditableAdatper;
import hu.elmeno.icontrall.ui.framework.adapters.EditableViewHolder;

import java.util.List;

public class PlacesAdapter extends EditableAdatper<Room> {

    private Context context;

    public PlacesAdapter(Context context, List<Room> items, boolean isEditMode, RvListener.OnItemClickListener listener) {
        super(context, items, isEditMode, listener);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View rowsView = LayoutInflater.from(context).inflate(R.layout.list_cell_item, parent, false);
        // Each holder receives the edit mode and listener current when it is created.
        return new PlacesViewHolder(
                context,
                rowsView,
                isEditMode(),
                listener
        );
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder v, int position) {
        final PlacesViewHolder holder = (PlacesViewHolder) v;
        // position indexes the items list given to the constructor, so that list must stay in sync
        // with the adapter's notifications.
        String listTitle = items.get(position).getName();
        holder.setTitle(listTitle);
    }

    class PlacesViewHolder extends EditableViewHolder {
        private Context context;
        private TextView titleTextView;
        private ImageView cellImageView;

        public PlacesViewHolder(Context context, View itemView, boolean isEditMode, RvListener.OnItemClickListener listener) {
            super(context, itemView, isEditMode, listener);
            this.context = context;
            titleTextView = itemView.findViewById(R.id.cellTitle);
            cellImageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * The null checks let rows inflated from a layout without cellTitle or imageView still
         * bind. The icon is set again on every bind, not just once per holder.
         */
        public void setTitle(String title) {
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
            if (cellImageView != null) {
                cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.places_icon));
            }
        }
    }

}
