/*
 * Gate row whose image name is the gate's icon prefix plus a state suffix: "1" gives
 * prefix_state_open, "m" gives prefix_state_half and any other state gives prefix_state_closed.
 * This image replaces the base category image.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.Gate;
import hu.elmeno.icontrall.framework.IContrallApplication;

public class GateViewHolder extends DeviceViewHolder {

    public GateViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(context, itemView, type);
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // The cast requires every device bound to this holder to be a Gate.
        String iconName = ((Gate)getDevice()).getIconPrefix();
        int imageID = 0;
        if(getDevice().getState().equals("1")){
            imageID = getContext().getResources().getIdentifier(iconName+"_state_open", "drawable", IContrallApplication.PACKAGE_NAME);
        }else if(getDevice().getState().equals("m")){
            imageID = getContext().getResources().getIdentifier(iconName+"_state_half", "drawable", IContrallApplication.PACKAGE_NAME);
        }else{
            imageID = getContext().getResources().getIdentifier(iconName+"_state_closed", "drawable", IContrallApplication.PACKAGE_NAME);
        }
        setImageDrawable(getContext().getResources().getDrawable(imageID));
    }
}
