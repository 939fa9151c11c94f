/*
 * Sets a switch device's list icon from its state string. The drawable is resolved by name from
 * the device's icon prefix plus an on or off suffix.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Switcher;
import hu.elmeno.icontrall.framework.IContrallApplication;

/**@brief A kapcsoló viewholderje, amely az ikonját beállítja
 *
 */
public class SwitcherViewHolder extends DeviceViewHolder {
    public SwitcherViewHolder(Context context, View view, DeviceViewHolderType type) {
        super(context, view, type);
    }

    /**
     * Beállítja a kapcsoló állapotának megfelelő ikont
     * @param device
     */
    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        Switcher shade = (Switcher) getDevice();
        Drawable icon = null;

        String iconPrefix = shade.getIconPrefix();
        // States "1" and "m" both count as on, and every other state counts as off. No fallback
        // image exists, so both the prefix's "_status_on" and "_status_off" drawables must exist
        // in the package.
        int id = getDevice().getState().equals("1") || getDevice().getState().equals("m") ? getContext().getResources().getIdentifier(iconPrefix + "_status_on", "drawable", IContrallApplication.PACKAGE_NAME) : getContext().getResources().getIdentifier(iconPrefix + "_status_off", "drawable", IContrallApplication.PACKAGE_NAME);
        icon = getContext().getResources().getDrawable(id);

        setImageDrawable(icon);
    }
}
