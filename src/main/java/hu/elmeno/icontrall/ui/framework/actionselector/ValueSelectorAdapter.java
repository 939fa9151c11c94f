package hu.elmeno.icontrall.ui.framework.actionselector;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;

import java.util.List;

/**
 * Shows each Parcelable's toString as a row. The list is held by reference, not copied.
 */
public class ValueSelectorAdapter extends RecyclerView.Adapter<ValueSelectorAdapter.ViewHolder> {

    private List<Parcelable> mData;
    private LayoutInflater mInflater;
    private ValueSelectorAdapter.ItemClickListener mClickListener;

    // data is passed into the constructor
    ValueSelectorAdapter(Context context, List<Parcelable> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ValueSelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.actionselector_recycleview_row, parent, false);
        return new ValueSelectorAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ValueSelectorAdapter.ViewHolder holder, int position) {
        // Row text is toString, the same text the activity compares against labels and action
        // names.
        Object item = mData.get(position);
        holder.myTextView.setText(item.toString());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder    implements View.OnClickListener {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);

            myTextView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks before a listener is set are ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // convenience method for getting data at click position
    Object getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ValueSelectorAdapter.ItemClickListener itemClickListener) {
        // Only one listener is kept; a later call replaces it.
        this.mClickListener = itemClickListener;
    }

    // implemented by the listener to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
