package hu.elmeno.icontrall.ui.categorylist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.util.DeviceDataList;

import java.util.List;

/**
 * <p>
 * This class encapsulates the code needed to bind the category icons in the category list recycle view
 *
 */

public class CategoryListAdapter extends HeaderFooterRecyclerViewAdapter<String> {

    /**
     * These keys share the items list with device prefixes and are matched by exact string
     * equality, so a device prefix equal to one of them would render as that app category.
     */
    static final String NEST_KEY = "nest";
    static final String BOSE_KEY = "bose";
    static final String DAIKIN_KEY = "daikin";

    /**
     * Constructs the adapter without header and footer
     * @param context the context used for inflating the cells
     * @param items list with category ids/prefixes
     */
    public CategoryListAdapter(final Context context,
                               final List<String> items){
        super(context, items, false, false);
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.list_cell_item,parent,false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder rawHolder, final int position) {
        // The position indexes items directly because this adapter is built without a header. A
        // null item would throw NullPointerException in the switch below.
        final String item = items.get(position);
        final CategoryViewHolder holder = (CategoryViewHolder)rawHolder;

        switch (item){
            case NEST_KEY:
                holder.setTitle("Nest");
                holder.setImageDrawable(IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.nest_group_icon));
                break;
            case BOSE_KEY:
                holder.setTitle("Bose");
                holder.setImageDrawable(IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.bose_group_icon));
                break;
            case DAIKIN_KEY:
                holder.setTitle("Daikin");
                holder.setImageDrawable(IContrallApplication.getAppContext().getResources().getDrawable(R.drawable.daikin_group_icon));
                break;
            // Any string that is not one of the three app keys is treated as a device prefix, and
            // its title and icon are looked up in DeviceDataList.
            default:
                holder.setTitle(DeviceDataList.getInstance().getDeviceNameFromID(item));
                holder.setImageDrawable(DeviceDataList.getInstance().getDeviceCategoryImageNameForId(item));
        }


    }

    /**
     * View holder implementation, keeps a reference to layout items and implements some operations on it
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private ImageView cellImageView;

        /**
         * Constructs
         * @param itemView the root view
         */
        CategoryViewHolder(final View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout lacks the id. The setters check
            // for null, so a missing view leaves that part of the cell unset instead of crashing.
            this.titleTextView = itemView.findViewById(R.id.cellTitle);
            cellImageView = itemView.findViewById(R.id.imageView);
        }

        public void setTitle(final String title) {
            if(titleTextView != null) {
                titleTextView.setText(title);
            }
        }

        /**
         * Sets the image
         * @param drawable to be set
         */
        public void setImageDrawable(final Drawable drawable) {
            if(cellImageView != null) {
                cellImageView.setImageDrawable(drawable);
            }
        }
    }
}
