/*
 * Light row that, after the base binding, shows the on image for state "1" and the off image
 * otherwise.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Device;

public class LightViewHolder extends DeviceViewHolder {


    public LightViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(context, itemView, type);
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);

        // Only the exact string "1" counts as on; "m" or an empty state shows off.
        if(device.getState().equals("1")){
            setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.light_state_on));
        }else{
            setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.light_state_off));
        }
    }
}
