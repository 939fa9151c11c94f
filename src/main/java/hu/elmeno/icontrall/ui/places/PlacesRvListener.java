/*
 * Turns taps and long presses on a RecyclerView into header, footer and item callbacks. It does
 * this by swapping in its own gesture listener on the inherited detector. The inherited state
 * (childView, childViewPosition, viewCount, useHeader, useFooter) decides which callback a gesture
 * reaches.
 */
package hu.elmeno.icontrall.ui.places;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.framework.listener.EditableListener;
import hu.elmeno.icontrall.framework.listener.RvListener;

public class PlacesRvListener extends EditableListener {


    public PlacesRvListener(Context context, EditableOnItemClickListener listener) {
        super(context, listener);
        // Assigned after super so that gestures go through PlacesGestureListener.
        gestureDetector = new GestureDetector(context, new PlacesGestureListener());


    }



    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.recyclerView = recyclerView;
        return super.onInterceptTouchEvent(recyclerView, motionEvent);
    }




    protected class PlacesGestureListener extends RvListener.GestureListener {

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
                    // When footer clicks are disabled, a footer tap calls nothing and returns
                    // false. Taps on any other row, or on no row, return true.
                    if (!isFooterClickEnabled()){
                        return false;
                    } else {
                        listener.onFooterClick(childView);
                    }
                } else {
                    listener.onItemClick(childView, childViewPosition);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (childView != null) {
                // Long presses on the header or footer are ignored; only regular items get
                // onItemLongClick.
                if (!isHeaderView() && !isFooterView()) {
                    listener.onItemLongClick(childView, childViewPosition);
                }
            }
        }

        private boolean isHeaderView() {
            // The header is always position 0 and the footer the last position. With viewCount 5
            // the footer is at 4. If both are enabled and there is one row, it counts as the
            // header, because onSingleTapUp checks the header first.
            return childViewPosition == 0 && useHeader;
        }
        private boolean isFooterView() {
            return useFooter && (childViewPosition == viewCount - 1);
        }
    }
}
