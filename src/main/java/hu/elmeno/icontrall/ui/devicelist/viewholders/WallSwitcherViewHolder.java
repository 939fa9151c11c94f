/*
 * View holder for wall switch devices that adds no icon logic of its own.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.devices.Device;

/**@brief A fali kapcsoló Viewholderje
 *
 */
public class WallSwitcherViewHolder extends DeviceViewHolder {
    public WallSwitcherViewHolder(Context context, View view, DeviceViewHolderType type) {
        super(context, view, type);
    }

    /**
     * Only forwards to DeviceViewHolder, so all binding for this device type comes from the base
     * class.
     */
    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
    }
}
