package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;

import java.util.List;

/**
 * Adpater to user in selectable devices.
 */
public class DeviceListSelectableAdapter extends DeviceListAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * bind.
     */
    private List<Device> containerList;

    private DeviceListActivity.DeviceListSelectableListener listener;

    /**
     * Creates a new selectable adapter.
     * @param context Context to use.
     * @param items List of items.
     * @param containerList List of items shown as checked.
     * @param type Type of list.
     * @param listener Listener.
     */
    public DeviceListSelectableAdapter(Context context, List<Device> items, List<Device> containerList,
                             DeviceViewHolder.DeviceViewHolderType type, DeviceListActivity.DeviceListSelectableListener listener) {
        super(context, items, type);

        this.containerList = containerList;
        this.listener = listener;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // The base bind sets the device first; the checked state and listener are then applied on
        // top.
        super.onBindBasicItemView(viewHolder, position);

        Device device = items.get(position);

        DeviceViewHolder holder = (DeviceViewHolder)viewHolder;
        // Membership is decided by the device's equals, so a device counts as checked only if it
        // is equal to one in the container list.
        holder.setChecked(containerList.contains(device));
        // Set on every bind because holders are recycled across positions.
        holder.setListener(listener);
    }
}
