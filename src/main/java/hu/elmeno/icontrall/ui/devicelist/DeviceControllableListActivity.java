/*
 * Copies a device list into the shared CurrentDeviceListContainer, then shows each device with its
 * controller buttons. generateAdapter reads the list back into items and builds a
 * DeviceListAdapter in CONTROLLABLE mode.
 */
package hu.elmeno.icontrall.ui.devicelist;

import android.content.Context;
import android.content.Intent;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;
import hu.elmeno.icontrall.ui.framework.adapters.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceControllableListActivity extends DeviceListActivity {

    /**
     * The ArrayList copy keeps later adds or removes on the caller's list out of the container,
     * though the Device objects are shared. The caller must start the returned Intent.
     */
    public static Intent showActivity(final Context fromActivity, final List<Device> deviceList) {
        CurrentDeviceListContainer.setDeviceList(new ArrayList<>(deviceList));
        return new Intent(fromActivity, DeviceControllableListActivity.class);
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Device> generateAdapter() {
        items = CurrentDeviceListContainer.getDeviceList();
        return new DeviceListAdapter(this, items, DeviceViewHolder.DeviceViewHolderType.CONTROLLABLE);
    }
}
