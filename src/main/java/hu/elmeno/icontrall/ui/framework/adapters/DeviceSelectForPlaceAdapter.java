package hu.elmeno.icontrall.ui.framework.adapters;

import android.content.Context;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.devicelist.DeviceListActivity;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;

import java.util.List;

/**
 *  Adapter for displaying devices that can be selected for a place.
 */
public class DeviceSelectForPlaceAdapter extends DeviceListSelectableAdapter {

    /**
     * Creates a new adapter.
     * @param context Context to use.
     * @param items Items to display.
     * @param containerList List of items shown as checked.
     * @param listener Item listener.
     */
    public DeviceSelectForPlaceAdapter(Context context, List<Device> items, List<Device> containerList,
                                       DeviceListActivity.DeviceListSelectableListener listener) {
        // Fixes the holder type to SELECTABLE_ROOM; check state and listener handling come from
        // the parent adapter.
        super(context, items, containerList, DeviceViewHolder.DeviceViewHolderType.SELECTABLE_ROOM, listener);
    }
}
