/*
 * Represents a gate, door or barrier driven on one radio channel, with a single open/close button.
 * The button sends a toggle command via ConnectionManager, the state changes only through
 * message-history answers for this device's channel, and the button icon is chosen from the "icon"
 * attribute.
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

public class Gate extends Device {


    public Gate(Context context){
        super(context);
    }

    public void turnOn(){
        ConnectionManager.getInstance().sendMessage(createPowerState(1));
    }

    /**
     * statePar is ignored; the sent value inverts the current state, so state "1" sends "ch<n>=0"
     * and any other state sends "=1". The message uses the "87" code after the trimmed Raspberry
     * ID and the device ID.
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
                // A missing channel key leaves the previous state in place.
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

        ImageButton btnOnOff = new ImageButton(getContext(),null, 0, R.style.CellButton);
        // This placeholder icon is replaced further down by the one chosen through getIconPrefix.
        btnOnOff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.light_btn_onoff));
        LinearLayout.LayoutParams btnOnOff_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        btnOnOff_layoutParams.height = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnOnOff_layoutParams.width = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
        btnOnOff_layoutParams.setMargins(20,20,20,20);
        btnOnOff.setLayoutParams(btnOnOff_layoutParams);
        btnOnOff.setId(View.generateViewId());

        // A press only sends the command; the icon and the state stay as they are until a history
        // answer updates the state.
        btnOnOff.setOnClickListener((View v)->{
            turnOn();
        });
        layout.addView(btnOnOff);

        // The name is built at runtime, so icon "1" gives "garage_button_openclose"; getIdentifier
        // returns 0 if no such drawable exists.
        final int id = getContext().getResources().getIdentifier(getIconPrefix()+"_button_openclose", "drawable", IContrallApplication.PACKAGE_NAME);
        btnOnOff.setImageDrawable(getContext().getResources().getDrawable(id));
        return layout;
    }

    // Maps the "icon" attribute to the drawable name prefix; defaults to "door".
    public String getIconPrefix(){
        // Empty, "0" and any unlisted value all keep "door", so only "1" to "3" change the prefix.
        String prefix = "door";
        String icon = getAttributeForKey("icon");
        if(icon.equals("")){
        }else if(icon.equals("0")){
        }else if(icon.equals("1")){
            prefix="garage";
        }else if(icon.equals("2")){
            prefix="gate";
        }else if(icon.equals("3")){
            prefix="barrier";
        }
        return prefix;
    }
}
