/*
 * Represents an elevator call point on one radio channel. Its single button sends a channel
 * command through ConnectionManager, and the displayed state comes only from message-history
 * answers. Sending does not change the local state, so the toggle value in the next command
 * depends on a history answer having arrived.
 */
package hu.elmeno.icontrall.devices;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.framework.IContrallApplication;

public class Elevator extends Device {
    public static int ELEVATOR_DEVICE_ID=7;

    public Elevator(Context context){
        super(context);
    }

    public void turnOn(){
        ConnectionManager.getInstance().sendMessage(createPowerState(1));
    }

    /**
     * statePar is not read; the sent value is the opposite of the current state. With channel 2
     * and state "1" the message ends "ch2=0", and any other state gives "ch2=1". The prefix is the
     * Raspberry ID minus its first two characters, the device ID and "87".
     */
    private SocketInput createPowerState(int statePar){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        socketInput.setMessage(Identity.getInstance().getRaspberryID().substring(2)+getID()+"87"+"ch"+getCh()+"="+(getState().equals("1") ? "0" : "1"));
        return socketInput;
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory){
        super.messageHistoryAnswer(messageHistory);
        try{
            if(messageHistory.getDeviceID().equals(getID())){
                // Only a present key for this device's channel updates the state; other keys and
                // answers for other devices are ignored.
                if(messageHistory.getValueForKey("ch"+getCh())!=null){
                    setState(messageHistory.getValueForKey("ch"+getCh()));
                }

            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public LinearLayout getControllerButtons(Context context){
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        ImageButton btnCall = new ImageButton(getContext(),null, 0, R.style.CellButton);
        // Drawables are looked up by name at runtime through getIdentifier, which returns 0 when
        // no resource of that name exists in the package.
        final int id = getContext().getResources().getIdentifier("elevator_button_call", "drawable", IContrallApplication.PACKAGE_NAME);
        btnCall.setImageDrawable(getContext().getResources().getDrawable(id));
        LinearLayout.LayoutParams btnCall_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        btnCall_layoutParams.height = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnCall_layoutParams.width = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnCall_layoutParams.setMargins(20,20,20,20);
        btnCall.setLayoutParams(btnCall_layoutParams);
        btnCall.setOnClickListener((View v)->{
            turnOn();
            // After a press the button switches to the call-status icon; nothing in this class
            // switches it back.
            final int callId = getContext().getResources().getIdentifier("elevator_status_call", "drawable", IContrallApplication.PACKAGE_NAME);
            btnCall.setImageDrawable(getContext().getResources().getDrawable(callId));
        });
        layout.addView(btnCall);
        final int btnId = getContext().getResources().getIdentifier("elevator_button_call", "drawable", IContrallApplication.PACKAGE_NAME);
        btnCall.setImageDrawable(getContext().getResources().getDrawable(btnId));
        return layout;
    }


}
