/*
 * Follows the same flow as the controllable list: showActivity copies the devices into
 * CurrentDeviceListContainer and returns an Intent. generateAdapter reads them back into items and
 * builds a DeviceListAdapter in RSSI mode, so each row shows a signal strength icon instead of
 * controller buttons.
 */
package hu.elmeno.icontrall.ui.devicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.ui.devicelist.viewholders.DeviceViewHolder;
import hu.elmeno.icontrall.ui.framework.adapters.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceRssiListActivity extends DeviceListActivity {

    public static Intent showActivity(final Context fromActivity, final List<Device> deviceList) {
        CurrentDeviceListContainer.setDeviceList(new ArrayList<>(deviceList));
        return new Intent(fromActivity, DeviceRssiListActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Device> generateAdapter() {
        // Relies on showActivity having filled the container before the activity started.
        items = CurrentDeviceListContainer.getDeviceList();
        return new DeviceListAdapter(this, items, DeviceViewHolder.DeviceViewHolderType.RSSI);
    }
}
