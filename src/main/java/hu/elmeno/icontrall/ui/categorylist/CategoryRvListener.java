package hu.elmeno.icontrall.ui.categorylist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.framework.listener.RvListener;

/**
 * A listener for RecycleView that notifies the listener when an item, the header or the footer is pressed or
 * long pressed.
 */
public class CategoryRvListener extends RvListener {

    /**
     * the recycle view of the last intercepted touch event
     */
    private RecyclerView recyclerView;


    /**
     * Sets up listener using android nomenclature for context listener
     *
     * @param context   the android context this listener is bound to
     * @param listener  the listener that will be notified about clicks
     */
    public CategoryRvListener(Context context, RvListener.OnItemClickListener listener) {
        // This constructor keeps the gesture detector set up by the base class. Only the
        // four-argument constructor installs CategoryGestureListener.
        super(context, listener);
    }

    /**
     * Sets up the listener with references needed to return click results.
     * Usually called as
     * recyclerView.addOnItemTouchListener(rvListener)
     *
     * @param context   the android context this listener is bound to, this is needed to initialize {@link GestureDetector}
     *                  which is then used to generate gesture events from which item click events are generated
     * @param listener  the listener that will be notified whether the user clicked within the bounds of a child view
     * @param useHeader whether the recycle view has a header
     * @param useFooter whether the recycle view has a footer
     */
    public CategoryRvListener(Context context, RvListener.OnItemClickListener listener, boolean useHeader, boolean useFooter) {
        super(context, listener, useHeader, useFooter);
        // This replaces the detector created by super, so header and footer taps go through
        // CategoryGestureListener.
        gestureDetector = new GestureDetector(context, new CategoryGestureListener());

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        this.recyclerView = recyclerView;
        return super.onInterceptTouchEvent(recyclerView, e);
    }

    protected class CategoryGestureListener extends GestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Every down event is reported as handled.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap where no child view was found notifies nobody but still returns true.
            if (childView != null) {
                if (isHeaderView()) {
                    listener.onHeaderClick(childView);
                } else

                if (isFooterView()) {
                    if (isFooterClickEnabled()) {
                        listener.onFooterClick(childView);
                    } else {
                        // A footer tap with clicks disabled returns false so the tap is not
                        // reported as consumed.
                        return false;
                    }
                } else {
                    listener.onItemClick(childView, childViewPosition);
                }
            }

            return true;
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            // Long presses are reported only for regular items, never for the header or footer.
            if (childView != null && !isHeaderView() && !isFooterView()) {
                listener.onItemLongClick(childView, childViewPosition);
            }
        }

        private boolean isHeaderView() {
            return childViewPosition == 0 && useHeader;
        }

        private boolean isFooterView() {
            // The footer is the last position. For example, with viewCount 5 and a footer,
            // position 4 is the footer.
            return useFooter && childViewPosition == viewCount - 1;
        }

    }
}
