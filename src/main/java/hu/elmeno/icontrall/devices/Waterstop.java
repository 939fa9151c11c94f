/*
 * Models a water valve channel that behaves like an on/off switch. Its single button sends a radio
 * message through the ConnectionManager singleton carrying the opposite of the last known state,
 * and message history for its own ID updates that state.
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

public class Waterstop extends Device {


	
	public Waterstop(Context ctx) {
		super(ctx);
	}
	
	
	public void turnOn(){
		ConnectionManager.getInstance().sendMessage(createPowerState(1));
	}
	
	
	/**
	 * The sent value comes from getState, not from pAllapot: state "1" sends "=0", and any other
	 * state sends "=1".
	 */
	private SocketInput createPowerState(int pAllapot){
		SocketInput input = new SocketInput();
		 input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		 input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID()  + "87" + "ch" + this.getCh() + "="
				 + (this.getState().equals("1") ? "0" : "1"));
		return input;
	}
	
	
	@Override
	public void messageHistoryAnswer(SocketOutput_MessageHistory hist) {
		super.messageHistoryAnswer(hist);
		try{
			// State changes only when the history is for this ID and carries a "ch<ch>" key. A
			// button press leaves state alone, so repeated presses before an answer arrives send
			// the same value.
			if ((hist.getDeviceID().equals(this.getID())) && (hist.getValueForKey("ch" + this.getCh()) != null)){
				this.setState(hist.getValueForKey("ch" + this.getCh()));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Builds one fixed-icon button sized by the device_cell_button_size dimension, with 20-pixel
	 * margins. Clicking it calls turnOn.
	 */
	public LinearLayout getControllerButtons(Context act) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = null;
		int px = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);

		ImageButton onoff = new ImageButton(getContext(),null, 0, R.style.CellButton);
		onoff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.watervalve_button_openclose));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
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
		
		return mainLayout;
	}
}
