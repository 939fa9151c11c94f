/*
 * Item-touch listener whose gesture detector uses the nested gesture listener. A tap goes to the
 * header, footer or item callback, chosen by the touched child's position, and a long press goes
 * only to ordinary items. onInterceptTouchEvent records the RecyclerView and then passes the event
 * on to the base class.
 */
package hu.elmeno.icontrall.ui.profiles;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.framework.listener.RvListener;

public class ProfilesRvListener extends RvListener {

    private RecyclerView recyclerView;

    public ProfilesRvListener(Context context, OnItemClickListener listener) {
        super(context, listener, false, false);
        // Assigned after super(...), so once construction finishes the detector uses the nested
        // listener below.
        this.gestureDetector = new GestureDetector(context, new ProfilesGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
        // Remembers the RecyclerView that delivered the latest event before the base class handles
        // it.
        this.recyclerView = rv;
        return super.onInterceptTouchEvent(rv, e);
    }

    protected class ProfilesGestureListener extends GestureListener {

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
                    // When footer clicks are disabled, a footer tap returns false and is not
                    // reported as consumed.
                    if (!isFooterClickEnabled()) return false;
                    listener.onFooterClick(childView);
                } else {
                    listener.onItemClick(childView, childViewPosition);
                }
            }
            // Returns true whenever a header, item or enabled footer was tapped, and also when no
            // child was under the touch.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Header and footer rows never get long-click callbacks.
            if (childView != null && !isHeaderView() && !isFooterView())
                listener.onItemLongClick(childView, childViewPosition);
        }

        private boolean isHeaderView() {
            // Only position 0 counts as the header, and only when useHeader is set.
            return childViewPosition == 0 && useHeader;
        }

        private boolean isFooterView() {
            // The footer is the last position, so with a viewCount of 5 only position 4 is the
            // footer, and only when useFooter is set.
            return useFooter && childViewPosition == viewCount - 1;
        }
    }


}
