/*
 * Chooses a shade device's list icon from its state string and resolves the drawable by name at
 * runtime. The name is the device's icon prefix plus a state suffix. A fixed middle-position
 * shutter icon is the fallback when no drawable with the built name exists.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Shade;
import hu.elmeno.icontrall.framework.IContrallApplication;

/**@brief A ShadeVIewHolder leírója
 *
 */
public class ShadeViewHolder extends DeviceViewHolder {
    public ShadeViewHolder(Context context, View view, DeviceViewHolderType type) {
        super(context, view, type);
    }

    /**
     * Beállítja a roló állapotának megfelelő ikont
     * @param device
     */
    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        Shade shade = (Shade) getDevice();
        Drawable icon = null;
        int id = 0;
        String iconPrefix = shade.getIconPrefix();

        // Only the exact strings "100" and "000" map to the down and up icons. Any other value,
        // such as "050" or "", uses the middle icon.
        if (getDevice().getState().equals("100")) {
            id = getContext().getResources().getIdentifier(iconPrefix + "_state_down", "drawable", IContrallApplication.PACKAGE_NAME);
        } else if (getDevice().getState().equals("000")) {
            id = getContext().getResources().getIdentifier(iconPrefix + "_state_up", "drawable", IContrallApplication.PACKAGE_NAME);
        } else {
            id = getContext().getResources().getIdentifier(iconPrefix + "_state_middle", "drawable", IContrallApplication.PACKAGE_NAME);
        }
        // Elfis eszközöknél az ikon neve az állapot értékét tartalmazza
        if (shade.isElfis()) {
            // For Elfis shades this lookup replaces the branch result above, even when it finds
            // nothing. Example: prefix "shutter" with state "050" looks up "shutter_state_050".
            id = getContext().getResources().getIdentifier(iconPrefix + "_state_" + getDevice().getState(), "drawable", IContrallApplication.PACKAGE_NAME);
        }

        // getIdentifier returns 0 when no drawable has that name, so 0 selects the built-in
        // fallback image.
        if (id != 0) {
            icon = getContext().getResources().getDrawable(id);
            setImageDrawable(icon);
        } else {
            setImageDrawable(getContext().getResources().getDrawable(R.drawable.shutter_state_middle));
        }
    }
}
