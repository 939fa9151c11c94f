package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;

import java.util.List;

/**
 * Adapter for showing controllable devices in a list.
 */
public class DeviceControllableListAdapter extends DeviceListAdapter {

    /**
     * Creates a new adapter with a context and a list of devices.
     * @param context Context to use.
     * @param items Items to show.
     */
    public DeviceControllableListAdapter(Context context, List<Device> items) {
        // Every row built by this adapter uses the CONTROLLABLE holder type, which each holder
        // receives at creation.
        super(context, items, DeviceViewHolder.DeviceViewHolderType.CONTROLLABLE);
    }

    /**
     * Adds nothing to the base binding; the row shows only what setDevice puts on the holder.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindBasicItemView(viewHolder, position);

    }
}
