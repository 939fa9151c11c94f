package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SegmentedControl widget, which no registry serves: a row of text segments, one
 * of them selected (filled), that reports each click to its listeners and selects the clicked one.
 */
public class SegmentedControl<D> extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#1565C0");
    private static final int UNSELECTED_COLOR = Color.parseColor("#E3F2FD");

    private final List<SegmentViewHolder<D>> segments = new ArrayList<>();
    private final List<OnSegmentClickListener<D>> listeners = new ArrayList<>();
    private int selectedPosition = -1;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addSegments(D[] data) {
        for (D d : data) {
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(d));
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 16, 16, 16);
            SegmentViewHolder<D> holder = new SegmentViewHolder<>(d, segments.size(), view);
            view.setOnClickListener(v -> {
                setSelectedSegment(holder.getSectionPosition());
                for (OnSegmentClickListener<D> listener : new ArrayList<>(listeners)) {
                    listener.onSegmentClick(holder);
                }
            });
            segments.add(holder);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedSegment(selectedPosition);
    }

    public void setSelectedSegment(int position) {
        selectedPosition = position;
        for (SegmentViewHolder<D> holder : segments) {
            boolean selected = holder.getSectionPosition() == position;
            holder.view.setSelected(selected);
            holder.view.setBackgroundColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            holder.view.setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
        }
    }

    public void addOnSegmentClickListener(OnSegmentClickListener<D> listener) {
        listeners.add(listener);
    }

    public interface OnSegmentClickListener<D> {
        void onSegmentClick(SegmentViewHolder<D> segmentViewHolder);
    }

    /**
     * One segment: its data, its position and its view.
     */
    public static class SegmentViewHolder<D> {
        private final D data;
        private final int position;
        final TextView view;

        SegmentViewHolder(D data, int position, TextView view) {
            this.data = data;
            this.position = position;
            this.view = view;
        }

        public int getSectionPosition() {
            return position;
        }
    }
}
