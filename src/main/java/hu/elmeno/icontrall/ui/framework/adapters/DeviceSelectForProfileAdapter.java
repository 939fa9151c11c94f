package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;

import java.util.List;

/**
 * Adpater for showing devices that can be selected for a profile.
 */
public class DeviceSelectForProfileAdapter extends DeviceListSelectableAdapter {

    /**
     * Creates a new adapter with a context and lists and listeners.
     * @param context Context used.
     * @param items Items to show.
     * @param containerList List of items shown as checked.
     * @param listener Item listener.
     */
    public DeviceSelectForProfileAdapter(Context context, List<Device> items, List<Device> containerList,
                                         DeviceListActivity.DeviceListSelectableListener listener) {
        // Fixes the holder type to SELECTABLE_PROFILE; check state and listener handling come from
        // the parent adapter.
        super(context, items, containerList, DeviceViewHolder.DeviceViewHolderType.SELECTABLE_PROFILE, listener);

    }
}
