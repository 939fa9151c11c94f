/*
 * Models a wall switch whose buttons each map to a profile, a device action or a "no action" text,
 * kept in buttonActionsList by zero-based button index. The map is filled either from a whole
 * state string, through message history or setDeviceStateFromString, or one attribute at a time
 * through addAttribute; both paths also set the day and night light values. runAction sends a
 * radio message only for buttons holding an ActionObject. getType reads the battery or supply kind
 * from the third character of the ID.
 */
package hu.elmeno.icontrall.devices;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput_MessageHistory;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WallSwitcher extends Device {
	
	private WallSwitcherType type;
	
	private String lightDay = "000";
	private String lightNight = "000";
	// button index -> profile, action object or "no action" text
	private HashMap<Integer, Object> buttonActionsList = new HashMap<Integer, Object>();
	
	public WallSwitcher(Context ctx) {
		super(ctx);
	}
	
	@Override
	public void setDeviceStateFromString(String state) {
		// The string must start with this device's 8-character ID. The first 18 characters are
		// dropped, and the rest is read as "&"-separated tag=value pairs, each of which must
		// contain "=" or substring throws.
		if (state.length() < 8 || !state.substring(0, 8).equals(this.getID()))
			return;
		
		state = state.substring(18);
		ArrayList<String> valueList = new ArrayList<String>(Arrays.asList(state.split("&")));
		int swCounter = 0;
		
		// Buttons are numbered by the order of the "sw" tags, not by the digit in the tag, so the
		// third "sw" pair fills index 2 whatever its name.
		for (String value : valueList){
			String tag = value.substring(0, value.indexOf("="));
			String val = value.substring(value.indexOf("=") + 1);
			if (tag.contains("sw")){
				// A GUID is stored as the matching Profile from the session, compared without
				// regard to case. If no profile matches, the slot keeps its previous content.
				if (isGuid(val)){
					for (Profile p : Session.getInstance().getProfileList())
					{
						if (p.getID().toUpperCase().equals(val.toUpperCase()))
							buttonActionsList.put(swCounter, p);
					}
				}
				else if (!val.isEmpty() && !val.equals("NaN")){
					// An action string splits on "_" into target, channel, action ID and an
					// optional value, so "A_1_3_50" sets all four. Fewer than three parts throws.
					String[] values = val.split("_");
					ActionObject ao = new ActionObject();
					ao.setTo(values[0]);
					ao.setCh(values[1]);
					ao.setActionId(values[2]);
					if (values.length > 3)
						ao.setValue(values[3]);
					buttonActionsList.put(swCounter, ao);
				}
				else{
					// Empty and "NaN" values get the localised no-action text, which addAttribute
					// treats as a removal.
					buttonActionsList.put(swCounter, GUIUtil.getValue("wallswitcher.noaction", "wallswitcher.noaction"));
				}
				swCounter++;
			}
			else if (tag.contains("light_day"))
				lightDay = val;
			else if (tag.contains("light_night"))
				lightNight = val;
		}
	}
	
	/**
	 * Accepts only a whole-string match of the 8-4-4-4-12 hex layout, in either case.
	 */
	private boolean isGuid(String str)	{
		Pattern guidPattern = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
		Matcher matcher = guidPattern.matcher(str);
		if (matcher.matches())
			return true;
		else
		    return false;
	}
	
	public void runAction(int buttonNum)
	{
		// Only a slot holding a device action is sent; profiles, texts and empty slots are ignored.
		if (this.buttonActionsList.get(buttonNum) instanceof ActionObject){
			ConnectionManager.getInstance().sendMessage(createInputData(buttonNum));
		}
	}
	/**
	 * The name must be exactly "sw" followed by one digit. The button number is 1-based, so "sw3"
	 * writes index 2.
	 */
	public void addAttribute(String attrValue, String attrName){
        Pattern pattern = Pattern.compile("sw[0-9]{1}");
        Matcher matcher = pattern.matcher(attrName);
        if (matcher.find() && matcher.start() == 0 && matcher.end() == attrName.length()){
        	int buttonNumber = Integer.parseInt(attrName.substring(2));
        	// Unlike the state-string parser, this path stores a GUID as the raw string rather
        	// than a Profile.
        	if (isGuid(attrValue)){
        		buttonActionsList.put(buttonNumber - 1, attrValue);
        	}
        	else if (!attrValue.isEmpty() && !attrValue.equals("NaN") && !attrValue.equals(GUIUtil.getValue("wallswitcher.noaction", "wallswitcher.noaction"))){
        		// Splits on "_" into target, channel and action ID; fewer than three parts throws.
        		String[] values = attrValue.split("_");
				ActionObject ao = new ActionObject();
				ao.setTo(values[0]);
				ao.setCh(values[1]);
				ao.setActionId(values[2]);
				buttonActionsList.put(buttonNumber - 1, ao);
			}
        	else
        	{
        		// An empty value, "NaN" or the no-action text clears the slot instead of storing
        		// text.
        		buttonActionsList.remove(buttonNumber - 1);
        	}
        }
        else if (attrName.contains("lightDay")){
        	lightDay = attrValue;
        }
        else if (attrName.contains("lightNight"))
        	lightNight = attrValue;
    }
	
	/**
	 * Casts without checking, so callers must make sure the slot holds an ActionObject, as
	 * runAction does.
	 */
	private SocketInput createInputData(int buttonNum){
		SocketInput input = new SocketInput();	 
		input.setType(ConnectionManager.RLAN_MSG_TYPE_RADIO);
		ActionObject ao = (ActionObject)buttonActionsList.get(buttonNum);
		// As for the other devices, this message drops the first two characters of the Raspberry ID.
		input.setMessage(Identity.getInstance().getRaspberryID().substring(2)
				+ this.getID() + "67" + "ch" + this.getCh() + "=" + ao.sendForWallSwitcher());
		return input;
	}
	
	public enum WallSwitcherType
	{
		WALL_SWITCHER_TYPE_BATTERY, 
		WALL_SWITCHER_TYPE_SUPPLY;
	}
	
	/**
	 * Only a third ID character of "B" means battery; anything else means supply. An ID shorter
	 * than three characters throws.
	 */
	public WallSwitcherType getType() {
		if (this.getID().substring(2, 3).equals("B"))
			return WallSwitcherType.WALL_SWITCHER_TYPE_BATTERY;
		else
			return WallSwitcherType.WALL_SWITCHER_TYPE_SUPPLY;
	}
	
	public String getLightDay() {
		return lightDay;
	}
	
	public String getLightNight() {
		return lightNight;
	}

	/**
	 * Skips the base-class handling and passes the whole message to the parser, which itself
	 * rejects messages for other IDs.
	 */
	@Override
	public void messageHistoryAnswer(SocketOutput_MessageHistory hist) {
		this.setDeviceStateFromString(hist.messageString()); 
	}

	/**
	 * Returns the live map, so the caller's changes affect runAction. The setter replaces the map
	 * reference.
	 */
	public HashMap<Integer, Object> getButtonActionList(){
		return buttonActionsList;
	}
	public void setButtonActionList(HashMap<Integer, Object> list){
		buttonActionsList = list;
	}

	
	@Override
	public LinearLayout getControllerButtons(Context act) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = null;

		ImageButton onoff = new ImageButton(getContext(),null, 0, R.style.CellButton);
		onoff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.wallswich_group_icon));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int px = (int) IContrallApplication.getAppContext().getResources().getDimension(R.dimen.device_cell_button_size);
		params.height = px;
		params.width = px;
		params.setMargins(20, 20, 20, 20);
		onoff.setLayoutParams(params);
		onoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mainLayout.addView(onoff);
		
		return mainLayout;
	}
}
