/*
 * Models a shade channel. It builds radio messages that move the shade, stop it, set a percentage
 * or start learning, and sends each one through the ConnectionManager singleton. Each message is
 * the Identity ID without its first two characters, then this device's ID, a fixed two-digit
 * fragment and a channel command such as "chs<ch>=u". Message history for the same device ID
 * updates state, rotate and dimm. getControllerButtons picks a stop button or a percent-dialog
 * button from the ID prefix, and the up and down buttons share the touchStart field to time a
 * press.
 */
package hu.elmeno.icontrall.devices;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.ui.framework.DialogShade;

public class Shade extends Device {

	private static final String TAG = "Shade";
	
	/**
	 * These hold the last values read from message history: rotate comes from the "chb" key and
	 * dimm from "chd", both parsed as floats.
	 */
	private float  rotate;
	private float  dimm;
	
	
	public Shade(Context ctx) {
		super(ctx);
	}


	public float getRotate() {
		return rotate;
	}


	public void setRotate(float rotate) {
		this.rotate = rotate;
	}


	public float getDimm() {
		return dimm;
	}


	public void setDimm(float dimm) {
		this.dimm = dimm;
	}

	/**
	 * Sends a move command. goDown and stopMoving differ only in the final letter (u, d or s), and
	 * none of the three changes local state.
	 */
	public void goUp(){
		String message = "chs" + getCh() + "=u";
		ConnectionManager.getInstance().sendMessage(createshadeState(message));
	}
	
	public void goDown(){
		String message = "chs" + getCh() + "=d";
		ConnectionManager.getInstance().sendMessage(createshadeState(message));
	}
	
	public void stopMoving(){
		String message = "chs" + getCh() + "=s";
		ConnectionManager.getInstance().sendMessage(createshadeState(message));
	}
	
	/**
	 * Scales a 0–1 fraction to a whole percent. For example, 0.5 rounds to 50, which
	 * sendDimmPercent receives as a float, so the message ends in "=50.0".
	 */
	public void setDimmPercent(float percent){
		ConnectionManager.getInstance().sendMessage(sendDimmPercent((Math.round(percent * 100))));
	}
	
	public void startLearning(){
		ConnectionManager.getInstance().sendMessage(sendLearningMessage());
	}
	
	/**
	 * Sends the value under the "chb" key, the same key that messageHistoryAnswer reads into
	 * rotate.
	 */
	public void setZsaluziaState(String value){
		String message = "chb" + getCh() + "=" + value; 
		ConnectionManager.getInstance().sendMessage(createshadeState(message));
	}
	/**
	 * Builds a command from the shortened Identity ID, this device's ID, the fragment "57" and the
	 * channel command. The builders below use the same layout, each with its own fragment and key.
	 */
	private SocketInput createshadeState(String pAllapot){
		SocketInput input = new SocketInput();
		 
		 input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		 // substring(2) drops only the first two characters of the Raspberry ID, and an ID
		 // shorter than two characters throws.
		 input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() + "57" + pAllapot);
		return input;
	}
	
	private SocketInput sendDimmPercent(float percent){
		SocketInput input = new SocketInput();			 
		input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() + "57chd" + getCh() + "=" + percent);
		return input;
	}
	
	private SocketInput sendLearningMessage(){
		SocketInput input = new SocketInput();			 
		input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() + "67chc" + getCh());
		return input;
	}
	
	private SocketInput sendTimerInput(String message){
		SocketInput input = new SocketInput();			 
		input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() + "67cht" + getCh() + "=" + message);
		return input;
	}
	
	private SocketInput sendZsaluziaInput(String message){
		SocketInput input = new SocketInput();			 
		input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				 + this.getID() + "67chs" + getCh() + "=" + message);
		return input;
	}
	
	/**
	 * Looks only at the third character of the ID, so the ID must be at least three characters
	 * long. An ID starting "SHR" is not dimmable, while one starting "SHD" is.
	 */
	public boolean isDimmable(){
		if (this.getID().substring(2,3).equals("B") || this.getID().substring(2,3).equals("A") || this.getID().substring(2,3).equals("R")){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void messageHistoryAnswer(SocketOutput_MessageHistory hist) {
		// The base class handles the history first. The checks below only add the shade-specific
		// fields.
		super.messageHistoryAnswer(hist);
		try{
			if (hist.getDeviceID().equals(this.getID())){
				// A "chd" value is stored both as the raw state string and, once parsed, as dimm.
				// If a value fails to parse, the catch below skips every field not yet set.
				if (hist.getValueForKey("chd" + this.getCh()) != null)
					this.setState(hist.getValueForKey("chd" + this.getCh()));
				   if (hist.getValueForKey("chb" + this.getCh()) != null)
					this.setRotate(Float.parseFloat(hist.getValueForKey("chb" + this.getCh())));
				   if (hist.getValueForKey("chd" + this.getCh()) != null)
					this.setDimm(Float.parseFloat(hist.getValueForKey("chd" + this.getCh())));
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true when the ID starts with "SHR"; isDoya does the same for "SHD". An ID shorter
	 * than three characters throws. These two prefixes give the cell a stop button and turn off
	 * RSSI.
	 */
	public boolean isElfis(){
		String prefix = getID().substring(0, 3);
		if (prefix.equals("SHR"))
			return true;
		else
			return false;
	} 
	
	public boolean isDoya(){
		String prefix = getID().substring(0, 3);
		if (prefix.equals("SHD"))
			return true;
		else
			return false;
	} 
	
	@Override
	public LinearLayout getControllerButtons(final Context act) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = null;
		int px = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
		
		// The button is created with the percent icon and dimmable-based visibility. It is added
		// to the layout only for the two prefixes checked below, which then force it visible with
		// a stop icon.
		ImageButton stop = new ImageButton(getContext(),null, 0, R.style.CellButton);
		stop.setImageDrawable(act.getResources().getDrawable(R.drawable.shutter_button_percent));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		stop.setVisibility(this.isDimmable() ? View.VISIBLE	: View.GONE);
		params.height = px;
		params.width = px;
		params.setMargins(0, 20, 0, 20);
		stop.setLayoutParams(params);
		//stop
		
		if(isElfis() || isDoya()){
			mainLayout.addView(stop);
			stop.setVisibility(View.VISIBLE);
			stop.setImageDrawable(act.getResources().getDrawable(R.drawable.shutter_button_stop));
			stop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					stopMoving();
				}
			});
		}
		

		ImageButton dimm = new ImageButton(getContext(),null, 0, R.style.CellButton);
		dimm.setImageDrawable(act.getResources().getDrawable(R.drawable.shutter_button_percent));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		dimm.setVisibility(this.isDimmable() ? View.VISIBLE	: View.GONE);
		params.height = px;
		params.width = px;
		params.setMargins(0, 20, 0, 20);
		dimm.setLayoutParams(params);
		// Other shades get the percent button instead. It stays hidden when isDimmable is false,
		// and it opens DialogShade in jalousie mode when the icon attribute is "4".
		if (!isElfis() && !isDoya())
			mainLayout.addView(dimm);
		
		dimm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogShade sDialog = new DialogShade(act, isJalousie());
				sDialog.setShade(Shade.this);
				sDialog.show();				
			}
		});

		
		LinearLayout  upDownLayout = new LinearLayout(getContext());
		upDownLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ImageButton up = new ImageButton(getContext(),null, 0, R.style.CellButton);
		up.setImageDrawable(act.getResources().getDrawable(R.drawable.shutter_button_up));
		// The 130 by 130 size is overwritten by px straight away, and the down button reuses this
		// same params object.
		params = new LinearLayout.LayoutParams(130,130);
		params.height = px;
		params.width = px;
		params.setMargins(0, 20, 0, 20);
		up.setLayoutParams(params);
		up.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press sends goUp at once and records the time. On release or cancel, a press
				// held longer than 500 ms sends stopMoving: 800 ms stops the shade, 300 ms does
				// not.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:{
					touchStart = System.currentTimeMillis();
					goUp();
					break;
				}
				case MotionEvent.ACTION_UP: 
				case MotionEvent.ACTION_CANCEL: {
					// a long press stops the motion on release, a short tap lets it run
					long time = System.currentTimeMillis() - touchStart;
					if(time > 500){
						stopMoving();
					}
					break;
				}
				}
				return true;
			}
		});
		upDownLayout.addView(up);
		
		ImageButton down = new ImageButton(getContext(),null, 0, R.style.CellButton);
		down.setImageDrawable(act.getResources().getDrawable(R.drawable.shutter_button_down));
		down.setLayoutParams(params);
		down.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:{
					touchStart = System.currentTimeMillis();
					goDown();
					break;
				}
				case MotionEvent.ACTION_UP: 
				case MotionEvent.ACTION_CANCEL: {
					long time = System.currentTimeMillis() - touchStart;
					if(time > 500){
						stopMoving();
					}
					break;
				}
				}
				return true;
			}
		});
		upDownLayout.addView(down);
		
		mainLayout.addView(upDownLayout);
		
		return mainLayout;
	}

	/**
	 * Shared by the up and down listeners. Each ACTION_DOWN overwrites it, so only the most recent
	 * press is timed.
	 */
	private long touchStart;
	
	
	/**
	 * Maps the "icon" attribute to a drawable name prefix. The values 2 and 4, and any unlisted
	 * value, all give "shutter".
	 */
	public String getIconPrefix() {
		String prefix = "shutter";
		String val = getAttributeForKey("icon");
		if (val.equals(""))
			prefix = "shutter";
		else if (val.equals("1"))
			prefix = "roletta";
		else if (val.equals("2"))
			prefix = "shutter";
		else if (val.equals("4"))
			prefix = "shutter";
		else if (val.equals("3"))
			prefix = "pcanvas";
		else if (val.equals("5"))
			prefix = "napvitorla";
		else if (val.equals("0"))
			prefix = "rolo";
		
		return prefix;
	}
	
	/**
	 * The two prefixes that get a stop button report no RSSI; every other shade does.
	 */
	@Override
	public boolean hasRSSI() {
		if (isElfis() || isDoya())
			return false;
		return true;
	}


	public boolean isJalousie() {
		String val = getAttributeForKey("icon");
		if (val.equals("4"))
			return true;
		else
			return false;
	}
}
