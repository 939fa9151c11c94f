/*
 * Models an on/off channel that sends its command by radio through the ConnectionManager singleton
 * and learns its state from message history for its own ID. The cell holds one button whose icon
 * comes from the "icon" attribute via getIconPrefix, and pressing it sends the opposite of the
 * last known state.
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

public class Switcher extends Device {

	
	public Switcher(Context ctx) {
		super(ctx);
	}
	
	
	public void turnOn(){
		ConnectionManager.getInstance().sendMessage(createPowerState(1));
	}
	
	
	/**
	 * The sent value comes from the current state, not from pAllapot: state "1" sends "=0", and
	 * any other state sends "=1".
	 */
	private SocketInput createPowerState(int pAllapot){
		SocketInput input = new SocketInput();
		 input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		 input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() +  "87" + "ch" + this.getCh() + "="
				 + (this.getState().equals("1") ? "0" : "1"));
		return input;
	}
	
	@Override
	public void messageHistoryAnswer(SocketOutput_MessageHistory hist) {
		super.messageHistoryAnswer(hist);
		try{
			// State changes only here, when the history is for this ID and holds a "ch<ch>" key.
			// Sending a command does not update it.
			if ((hist.getDeviceID().equals(this.getID())) && (hist.getValueForKey("ch" + this.getCh()) != null))
				this.setState(hist.getValueForKey("ch" + this.getCh()));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public LinearLayout getControllerButtons(Context act) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = null;

		ImageButton onoff = new ImageButton(getContext(),null, 0, R.style.CellButton);
		// The drawable is looked up by name (the prefix plus "_button_onoff"), so every prefix
		// that getIconPrefix can return needs a matching drawable resource.
		onoff.setImageDrawable(getContext().getResources().getDrawable(getContext().getResources().getIdentifier(this.getIconPrefix() + "_button_onoff", "drawable",IContrallApplication.PACKAGE_NAME)));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int px = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
		params.height = px;
		params.width = px;
		params.setMargins(20, 20, 20, 20);
		onoff.setLayoutParams(params);
		onoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnOn();
			}
		});
		mainLayout.addView(onoff);
		onoff.setImageDrawable(getContext().getResources().getDrawable(getContext().getResources().getIdentifier(this.getIconPrefix() + "_button_onoff", "drawable",IContrallApplication.PACKAGE_NAME)));
		
		return mainLayout;
	}
	/**
	 * Maps the "icon" attribute to a drawable prefix. The values 5 and 6 both give "pump", and
	 * unlisted values keep "switch".
	 */
	public String getIconPrefix() {
		String prefix = "switch";
		String val = getAttributeForKey("icon");
		if (val.equals(""))
			prefix = "switch";
		else if (val.equals("1"))
			prefix = "fan";
		else if (val.equals("2"))
			prefix = "heating";
		else if (val.equals("3"))
			prefix = "plug";
		else if (val.equals("4"))
			prefix = "smartfilm";
		else if (val.equals("5"))
			prefix = "pump";
		else if (val.equals("6"))
			prefix = "pump";
		else if (val.equals("0"))
			prefix = "switch";
		
		return prefix;
	}
	
}
