/*
 * Binds AutomatizationEvent items to list_cell_event rows. Each row shows the event name, a fixed
 * icon and a switch that is on when the event state is 0. The view holder passes user toggles to
 * the listener's onSwitchChanged with the row position, which EventsListActivity uses to resend
 * the event. Switch changes made while binding are held back from the listener.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.adapters.EditableAdatper;
import hu.elmeno.icontrall.ui.framework.adapters.EditableViewHolder;

import java.util.List;

public class OperatingRulesAdapter extends EditableAdatper<AutomatizationEvent> {

    private Context context;

    public OperatingRulesAdapter(Context context, List<AutomatizationEvent> eventList, boolean isEditModeOn, RvListener.OnItemClickListener listener) {
        super(context, eventList, isEditModeOn, listener);
        this.context = context;
        // Also stored in the inherited listener field, which the view holders' switch callback
        // reads.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_cell_event, parent, false);
        // The holder takes the edit-mode flag as it stands when the holder is created.
        OperatingRulesViewHolder vh = new OperatingRulesViewHolder(context, v, isEditMode(), listener);

        return vh;
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, int position) {
        OperatingRulesViewHolder viewHolder = (OperatingRulesViewHolder) holder;

        viewHolder.setEvent(items.get(position));
        // The position is stored on every bind because holders are reused across rows; the switch
        // callback reports this stored value.
        viewHolder.setPosition(position);
    }

    class OperatingRulesViewHolder extends EditableViewHolder {

        /**
         * True only while setEvent updates the switch, so that binding does not count as a user
         * toggle.
         */
        private boolean programaticallyChange = false;
        private Context context;
        private TextView titleTextView;
        private ImageView cellImageView;
        private Switch toggleSwitch;
        private AutomatizationEvent event;
        private int position;

        public OperatingRulesViewHolder(Context context, View view, boolean isEditModeOn, RvListener.OnItemClickListener listener) {
            super(context, view, isEditModeOn, listener);
            this.context = context;
            titleTextView = view.findViewById(R.id.cellTitle);
            cellImageView = view.findViewById(R.id.imageView);
            toggleSwitch = view.findViewById(R.id.eventSwitch);
        }

        public void setEvent(AutomatizationEvent event) {
            this.event = event;
            programaticallyChange = true;

            if(titleTextView != null)
                titleTextView.setText(event.getName());

            if(cellImageView != null)
                cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.places_icon));

            // setChecked runs before the new listener is attached, so on a reused holder it fires
            // the previous bind's listener. That listener would report the row's old position,
            // since setPosition runs after setEvent; the flag stops the call.
            toggleSwitch.setChecked(event.getState() == 0 ? true : false);
            // A new listener is attached on each bind; it reads the holder's position field when
            // it fires, not when attached.
            toggleSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                if(!programaticallyChange) {
                    if (OperatingRulesAdapter.this.listener != null)
                        OperatingRulesAdapter.this.listener.onSwitchChanged(itemView, position, b);
                }
            });

            programaticallyChange = false;
        }

        /**
         * Sets the same title and icon as setEvent but leaves the switch and the stored event
         * unchanged.
         */
        public void setTitle(String str) {
            if(titleTextView != null)
                titleTextView.setText(str);

            if(cellImageView != null)
                cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.places_icon));
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
