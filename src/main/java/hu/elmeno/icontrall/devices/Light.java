/*
 * Represents a light channel that can be switched, timed, dimmed or given a colour by radio
 * messages through ConnectionManager, and whose state and dim level come from message-history
 * answers. The command builders share one format: the Raspberry ID without its first two
 * characters, the device ID, the code "67", then a key=value pair for this channel. The third
 * character of the device ID selects capabilities, and getControllerButtons adds a dimming button
 * that opens DialogLight only for dimmable lights.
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
import hu.elmeno.icontrall.ui.framework.DialogLight;

public class Light extends Device {
    private float dimm;

    public Light(Context context){
        super(context);
    }

    public void turnOn(){
        ConnectionManager.getInstance().sendMessage(createLampSwitch(1));
    }

    public void turnOff(){
        ConnectionManager.getInstance().sendMessage(createLampSwitch(0));
    }

    public void turnTimer(){ConnectionManager.getInstance().sendMessage(createLampSwitch(2));
    }

    public void turnTimerWithStr(String time){
        ConnectionManager.getInstance().sendMessage(sendTimerInput(time));
    }

    public void setDimmPercent(float value){
        ConnectionManager.getInstance().sendMessage(sendDimmPercent(value));
    }

    /**
     * Values 0 and 1 send "ch<n>=0" or "ch<n>=1"; 2 switches to the timer key and sends getTimer()
     * instead, so channel 1 gives "cht1=" followed by the timer value.
     */
    private SocketInput createLampSwitch(int statePar){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        String msg = Identity.getInstance().getRaspberryID().substring(2)+getID()+"67"+"ch"+getCh()+"="+statePar;
        if(statePar==2){
            msg = Identity.getInstance().getRaspberryID().substring(2)+getID()+"67"+"cht"+getCh()+"="+getTimer();
        }
        socketInput.setMessage(msg);
        return socketInput;
    }

    private SocketInput sendDimmPercent(float percent){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        // Math.round turns the percent into a whole number, so 42.5 is sent as "chd<n>=43" and
        // 42.4 as "chd<n>=42".
        socketInput.setMessage(Identity.getInstance().getRaspberryID().substring(2)+getID()+"67"+"chd"+getCh()+"="+Math.round(percent));
        return socketInput;
    }

    private SocketInput sendTimerInput(String time){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        socketInput.setMessage(Identity.getInstance().getRaspberryID().substring(2)+getID()+"67"+"cht"+getCh()+"="+time);
        return socketInput;
    }

    // A non-numeric third character in the device ID marks a dimmable light.
    public boolean isDimmable(){
        // Needs an ID of at least three characters. A third character "5" parses, so the light is
        // not dimmable; "X" fails to parse, so RGB lights also count as dimmable.
        String subStr = getID().substring(2,3);
        try{
            Integer.parseInt(subStr);
            return false;
        }catch(NumberFormatException e){
            return true;
        }
    }

    @Override
    public void messageHistoryAnswer(SocketOutput_MessageHistory messageHistory){
        super.messageHistoryAnswer(messageHistory);
        try{
            if(messageHistory.getDeviceID().equals(getID())){
                // The state is read from the "chs" key, while switch commands are sent under "ch";
                // the dim level comes from "chd", the same key sendDimmPercent writes.
                if(messageHistory.getValueForKey("chs"+getCh())!=null){
                    setState(messageHistory.getValueForKey("chs"+getCh()));
                }
                if(messageHistory.getValueForKey("chd"+getCh())!=null){
                    // A non-numeric "chd" value throws here and is caught below, after the state
                    // has already been updated.
                    setDimm(Float.parseFloat(messageHistory.getValueForKey("chd"+getCh())));
                }

            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public float getDimm() {
        return dimm;
    }

    public void setDimm(float dimm) {
        this.dimm = dimm;
    }

    public boolean isRgbLed(){
        String subStr = getID().substring(2,3);
        return subStr.equals("X");
    }

    /**
     * Builds the message but does not send it, so the caller has to pass it to ConnectionManager.
     * The four values are joined without separators, so 255, 0, 10, 0 gives "color=2550100".
     */
    public SocketInput setColor(int r,int g,int b, int w){
        SocketInput socketInput = new SocketInput();
        socketInput.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
        socketInput.setMessage(Identity.getInstance().getRaspberryID().substring(2)+getID()+"67"+"color="+r+g+b+w);
        return socketInput;
    }


    @Override
    public LinearLayout getControllerButtons(Context context){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // The dimming button is added first, to the left of the on/off button, and only for IDs
        // whose third character is not a digit.
        if(isDimmable()){
            ImageButton dimmable = new ImageButton(getContext(),null, 0, R.style.CellButton);
            dimmable.setImageDrawable(context.getResources().getDrawable(R.drawable.light_button_percent));
            LinearLayout.LayoutParams btnDimmableBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            btnDimmableBtnLayoutParams.height = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            btnDimmableBtnLayoutParams.width = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
            btnDimmableBtnLayoutParams.setMargins(0,20,0,20);
            dimmable.setLayoutParams(btnDimmableBtnLayoutParams);
            layout.addView(dimmable);

            dimmable.setOnClickListener( (View v)->{
                DialogLight dialog = new DialogLight(context);
                dialog.setLight(this);
                dialog.show();
            });
        }

        ImageButton btnOnOff = new ImageButton(getContext(),null, 0, R.style.CellButton);
        btnOnOff.setImageDrawable(context.getResources().getDrawable(R.drawable.light_btn_onoff));
        LinearLayout.LayoutParams btnOnOffLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button size comes from device_cell_button_size with 20-pixel vertical margins, the
        // same as the dimming button.
        btnOnOffLayoutParams.height = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnOnOffLayoutParams.width = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnOnOffLayoutParams.setMargins(0,20,0,20);
        btnOnOff.setLayoutParams(btnOnOffLayoutParams);
        btnOnOff.setOnClickListener( (View v)->{
            // The toggle reads the last known state: "1" turns the light off, and any other value
            // turns it on.
            if(getState().equals("1")){
                turnOff();
            }else{
                turnOn();
            }
        });
        layout.addView(btnOnOff);


        return layout;
    }
}
