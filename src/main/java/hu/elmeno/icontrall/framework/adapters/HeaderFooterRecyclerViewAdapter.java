/*
 * Base RecyclerView adapter that frames the item list with an optional header at position 0 and an
 * optional footer after the last item. getItemCount adds one row for each, getItemViewType picks
 * the type from the position, and onCreateViewHolder dispatches on that type. onBindViewHolder
 * shifts positions back by one when a header is used, so subclasses bind by item index. The header
 * and footer factories return null by default, so a subclass that turns them on overrides them.
 */
package hu.elmeno.icontrall.framework.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeaderFooterRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T, RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_FOOTER = 2;
    protected boolean useHeader = false;
    protected boolean useFooter = false;

    public HeaderFooterRecyclerViewAdapter(Context context, List<T> items, boolean useHeader, boolean useFooter) {
        super(context, items);
        this.useHeader = useHeader;
        this.useFooter = useFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        // TYPE_ITEM and any unknown type fall through to the item factory.
        switch (viewType) {
            case TYPE_HEADER:
                result = onCreateHeaderViewHolder(parent, viewType);
                break;
            case TYPE_FOOTER:
                result = onCreateFooterViewHolder(parent, viewType);
                break;
            default:
                result = onCreateItemViewHolder(parent, viewType);
                break;
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header and 3 items, position 0 is the header, positions 1 to 3 bind items 0 to 2,
        // and position 4 (4 > 3) is the footer.
        if(position == 0 && holder.getItemViewType() == TYPE_HEADER) {
           onBindHeaderView(holder, position);
        } else if(holder.getItemViewType() == TYPE_FOOTER && ((useHeader && position > getBasicItemCount()) || (!useHeader && position >= getBasicItemCount()))) {
            onBindFooterView(holder, position);
        } else {
            onBindBasicItemView(holder, position - ((useHeader) ? 1 : 0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_ITEM;

        if (position == 0 && useHeader) {
            result = TYPE_HEADER;
        } else if (useFooter && ((useHeader && position > getBasicItemCount()) || (!useHeader && position >= getBasicItemCount()))) {
            result = TYPE_FOOTER;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        int result = 0;

        result += getBasicItemCount();

        if (useHeader) {
            result++;
        }
        if (useFooter) {
            result++;
        }

        return result;
    }

    public int getBasicItemCount() {
        return items.size();
    }

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    	
    }

    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    	
    }

    public boolean useHeader() {
        return useHeader;
    }

    public boolean useFooter() {
        return useFooter;
    }

    /**
     * These setters only change the flag; nothing here notifies the RecyclerView that counts or
     * types changed.
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    public void setUseFooter(boolean useFooter) {
        this.useFooter = useFooter;
    }
}
