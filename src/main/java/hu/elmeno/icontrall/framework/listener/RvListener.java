/*
 * Turns touches on a RecyclerView into item, header, footer and long-press callbacks.
 * onInterceptTouchEvent records the child under the touch, its layout position and the adapter's
 * item count in fields. It then feeds the event to a GestureDetector, whose GestureListener reads
 * those fields to choose the OnItemClickListener method. Header and footer are the first and last
 * positions when their flags are set, and their clicks can be disabled separately.
 */
package hu.elmeno.icontrall.framework.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unused")
public class RvListener implements RecyclerView.OnItemTouchListener {

    protected OnItemClickListener listener;
    protected GestureDetector gestureDetector;
    protected boolean useHeader;
    protected boolean useFooter;
    /**
     * Overwritten on every intercepted event and read later by GestureListener, so gestures always
     * refer to the most recent touch.
     */
    protected View childView;
    protected int childViewPosition;
    protected int viewCount;
    private boolean headerClickEnabled;
    private boolean footerClickEnabled;

    public RvListener(Context context, OnItemClickListener listener) {
        this(context, listener, false, false);
    }

    public RvListener(Context context, OnItemClickListener listener, boolean useHeader, boolean useFooter) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.useHeader = useHeader;
        this.useFooter = useFooter;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        childView = rv.findChildViewUnder(e.getX(), e.getY());
        childViewPosition = rv.getChildLayoutPosition(childView);
        // Requires an adapter to be attached; viewCount is used to locate the footer.
        viewCount = rv.getAdapter().getItemCount();

        // A touch on a disabled header or footer is not fed to the gesture detector, so the
        // RecyclerView handles it normally.
        if(!isClickEnabled()) {
        	return false;
        }
        
        // Returns true only when the detector reports a handled gesture, such as onSingleTapUp
        // returning true, which claims the event.
        return childView != null && gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    private boolean isClickEnabled() {
        // Example: with useFooter and 5 items, position 4 is the footer, and it is blocked while
        // footerClickEnabled is false.
        if( (childViewPosition == 0 && useHeader && !headerClickEnabled) || 
        		(childViewPosition == viewCount -1 && useFooter && !footerClickEnabled) ) {
            return false;
        }

        return true;
    }

    /**
     * Passing false still sets headerClickEnabled to true. Listeners built through the constructor
     * start with header and footer clicks disabled.
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
        this.headerClickEnabled = true;
    }
    
    public void setUseFooter(boolean useFooter) {
        this.useFooter = useFooter;
        this.footerClickEnabled = true;
    }

    public boolean isHeaderClickEnabled() {
        return headerClickEnabled;
    }

    public void setHeaderClickEnabled(boolean headerClickEnabled) {
        this.headerClickEnabled = headerClickEnabled;
    }

    public boolean isFooterClickEnabled() {
        return footerClickEnabled;
    }

    public void setFooterClickEnabled(boolean footerClickEnabled) {
        this.footerClickEnabled = footerClickEnabled;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    /**
     * Only the header, footer, item click and long-press methods are called from this class.
     */
    public interface OnItemClickListener {
        void onHeaderClick(View v);
        void onFooterClick(View v);
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
        void onRenameClicked(View v, int pos);
        void onDeleteClicked(View v, int pos);
        void onSwitchChanged(View v, int pos, boolean isChecked);
    }

    /**
     * Empty implementations, so callers override only the callbacks they need.
     */
    public static class ItemClickListenerAdapter implements OnItemClickListener {

        @Override
        public void onHeaderClick(View v) {}

        @Override
        public void onFooterClick(View v) {}

        @Override
        public void onItemClick(View v, int pos) {}

        @Override
        public void onItemLongClick(View v, int pos) {}

        @Override
		public void onRenameClicked(View v, int pos) {}

        @Override
		public void onDeleteClicked(View v, int pos) {}

        @Override
		public void onSwitchChanged(View v, int pos, boolean isChecked) {}
    }



    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        protected GestureListener(){
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (childView != null) {
                if (isHeaderView()) {
                    listener.onHeaderClick(childView);
                } else if (isFooterView()) {
                	if(footerClickEnabled) {
                		listener.onFooterClick(childView);
                	} else {
                		return false;
                	}
                } else {
                    listener.onItemClick(childView, childViewPosition);
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (childView != null && !isHeaderView() && !isFooterView()) {
                listener.onItemLongClick(childView, childViewPosition);
            }
        }

        private boolean isHeaderView() {
            return childViewPosition == 0 && useHeader;
        }

        /**
         * The footer is the last adapter position, matching the adapter's layout when useFooter is
         * set.
         */
        private boolean isFooterView() {
            return useFooter && childViewPosition == viewCount - 1;
        }
    }

}
