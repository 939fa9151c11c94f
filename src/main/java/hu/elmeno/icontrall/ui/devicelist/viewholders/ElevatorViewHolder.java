/*
 * Elevator row: after the base binding, it swaps the category image for a status image found by
 * drawable name, elevator_status_here for state "1" or "m" and elevator_status_nocall for any
 * other state.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.IContrallApplication;

public class ElevatorViewHolder extends DeviceViewHolder {


    public ElevatorViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(context, itemView, type);
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Runs after super.setDevice, so this status image replaces the category image set there.
        int imageID = 0;
        if(getDevice().getState().equals("1")||getDevice().getState().equals("m")){
            imageID = getContext().getResources().getIdentifier("elevator_status_here", "drawable", IContrallApplication.PACKAGE_NAME);
        }else{
            imageID = getContext().getResources().getIdentifier("elevator_status_nocall", "drawable", IContrallApplication.PACKAGE_NAME);
        }
        setImageDrawable(getContext().getResources().getDrawable(imageID));

    }
}
