/*
 * Row for an alarm device. After the base binding, it replaces the image with one chosen by the
 * alarm state. If the alarm is not ready when its button was pressed, it shows an error once.
 */
package hu.elmeno.icontrall.ui.devicelist.viewholders;

import android.content.Context;
import android.view.View;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.devices.Alarm;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;

public class AlarmViewHolder extends DeviceViewHolder {


    public AlarmViewHolder(Context context, View itemView, DeviceViewHolderType type) {
        super(context, itemView, type);
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);

        // State "1" gives the away-arm image and "2" stay-arm; "3" and any other value give
        // disarm.
        switch (getDevice().getState()){
            case "1":{
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_state_awayarm));
                break;
            }
            case "2":{
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_state_stayarm));
                break;
            }
            case "3":{
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_state_disarm));
                break;
            }
            default:{
                setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_state_disarm));
                break;
            }
        }

        // The pressed flag is cleared before the error is shown, so rebinding the same not-ready
        // alarm shows no second error; a ready alarm leaves the flag untouched.
        if(!((Alarm)getDevice()).isReady()) {
            if (((Alarm) getDevice()).isButtonPressed()) {
                ((Alarm) getDevice()).setButtonPressed(false);
                AlertUtil.showError(GUIUtil.getValue("alarm.error.notready", "alarm.error.notready"), getContext());
            }
        }
    }
}
