/*
 * Shows a water valve's list icon, with one image for the open state and another for the closed
 * state.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;

/**@brief A vízelzáró viewholder
 *
 */
public class WaterstopViewHolder extends DeviceViewHolder {
    public WaterstopViewHolder(Context context, View view, DeviceViewHolderType type) {
        super(context, view, type);
    }
    /**
     * Beállítja a szelep nyitott vagy zárt állapotának ikonját
     * @param device
     */
    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Only the exact string "0" counts as open. For example, "1" or "00" both draw the closed
        // valve.
        if (getDevice().getState().equals("0")) {
            setImageDrawable(getContext().getResources().getDrawable(R.drawable.watervalve_status_open));
        } else {
            setImageDrawable(getContext().getResources().getDrawable(R.drawable.watervalve_status_close));
        }
    }}
