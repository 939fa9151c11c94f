/*
 * Models an alarm panel: it turns arm and disarm button presses into radio messages for
 * ConnectionManager and rebuilds its own state from message-history answers. Outgoing commands set
 * the local state at once to the code that was sent, while incoming history overwrites it with a
 * different numbering, so the two paths must be changed together. The buttonPressed flag records
 * that the user pressed one of the three buttons; nothing in this class clears it.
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

public class Alarm extends Device {
    private String alarming;
    private boolean ready;
    public static int ALARM_DEVICE_ID=6;

    private boolean buttonPressed =false;

    public Alarm(Context context){
        super(context);
    }

    public void turnAway(){
        ConnectionManager.getInstance().sendMessage(createAlarmState(1));
    }

    public void turnStay(){
        ConnectionManager.getInstance().sendMessage(createAlarmState(2));
    }

    public void turnOff(){
        ConnectionManager.getInstance().sendMessage(createAlarmState(0));
    }

    public void turnPanic(){
        ConnectionManager.getInstance().sendMessage(createAlarmState(4));
    }

    /**
     * Codes map 1 to "awayarm", 2 to "stayarm" and 0 to "disarm"; any other value, such as the 4
     * sent by turnPanic, leaves the command word empty. The message is the Raspberry ID without
     * its first two characters, then the device ID, the fixed "77" and the command word.
     */
    public SocketInput createAlarmState(int statePar){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        String stateStr = "";
        if(statePar ==1){
            stateStr ="awayarm";
        }else if(statePar ==2){
            stateStr ="stayarm";
        }else if(statePar ==0){
            stateStr ="disarm";
        }
        socketInput.setMessage(Identity.getInstance().getRaspberryID().substring(2)+getID()+"77" + stateStr);
        // The state is set while the message is being built and holds the raw send code, so
        // turnOff leaves state "0" until a history answer arrives.
        setState(String.valueOf(statePar));
        return socketInput;
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory){
        super.messageHistoryAnswer(messageHistory);
        // History numbering differs from the send codes: away is "1", stay "2" and disarm "3". The
        // checks run in order, so when several keys are "1" the last one wins; awayarm=1 together
        // with disarm=1 gives "3".
        if(messageHistory.getDeviceID().equals(getID())){
            setState("0");
            try{
                if(messageHistory.getValueForKey("awayarm")!=null && messageHistory.getValueForKey("awayarm").equals("1")){
                    setState("1");
                }
                if(messageHistory.getValueForKey("stayarm")!=null && messageHistory.getValueForKey("stayarm").equals("1")){
                    setState("2");
                }
                if(messageHistory.getValueForKey("disarm")!=null && messageHistory.getValueForKey("disarm").equals("1")){
                    setState("3");
                }
                // Stores the raw "alarm" value, which is null when the key is absent.
                setAlarming(messageHistory.getValueForKey("alarm"));
                // A missing "ready" key counts as not ready.
                setReady("1".equals(messageHistory.getValueForKey("ready")));
                // With no arm key set to "1", the state is still "0" and becomes "3" here, so a
                // pass that completes never leaves "0"; an exception midway keeps whatever was set
                // before it.
                if(getState().equals("0")){
                    setState("3");
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    public String getAlarming() {
        return alarming;
    }

    public void setAlarming(String alarming) {
        this.alarming = alarming;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public LinearLayout getControllerButtons(Context context){
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        ImageButton btnAway = new ImageButton(getContext(),null, 0, R.style.CellButton);
        btnAway.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_button_awayarm));
        // One LayoutParams instance, sized by device_cell_button_size with 20-pixel top and bottom
        // margins, is reused for all three buttons, so changing it resizes every one of them.
        LinearLayout.LayoutParams alarmBtnAwayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        alarmBtnAwayLayoutParams.height = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        alarmBtnAwayLayoutParams.width = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        alarmBtnAwayLayoutParams.setMargins(0,20,0,20);
        btnAway.setLayoutParams(alarmBtnAwayLayoutParams);

        btnAway.setOnClickListener((View v)->{
            turnAway();
            buttonPressed =true;
        });
        layout.addView(btnAway);

        ImageButton btnStay = new ImageButton(getContext(),null, 0, R.style.CellButton);
        btnStay.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_button_stayarm));
        btnStay.setLayoutParams(alarmBtnAwayLayoutParams);
        btnStay.setOnClickListener((View v)->{
            turnStay();
            buttonPressed =true;
        });
        layout.addView(btnStay);

        ImageButton btnDisarm = new ImageButton(getContext(),null, 0, R.style.CellButton);
        btnDisarm.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_button_disarm));
        btnDisarm.setLayoutParams(alarmBtnAwayLayoutParams);
        btnDisarm.setOnClickListener((View v)->{
            turnOff();
            buttonPressed =true;
        });
        layout.addView(btnDisarm);
        return layout;
    }

    public boolean isButtonPressed() {
        return buttonPressed;
    }

    public void setButtonPressed(boolean buttonPressed) {
        this.buttonPressed = buttonPressed;
    }
}
