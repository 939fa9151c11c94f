/*
 * Keeps one process-wide list of Action definitions and filters it for a given device. Both
 * lookups pick the first definition whose device type contains the first two characters of the
 * device ID. They then return a fresh Action holding only the actions allowed by the ID's third
 * character, and for a Device also by its first attribute's icon. Null comes back when no
 * definition matches. The ID must be at least three characters long.
 */
package hu.elmeno.icontrall.devices.actions;

import hu.elmeno.icontrall.devices.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Actions
{
	private static Actions mAction;
	
	private ArrayList<Action> actionList;

	private Actions()
	{
		actionList = new ArrayList<Action>();
	}
	
	public static Actions getInstance()
	{
		if (mAction == null)
		{
			mAction = new Actions();
		}
		
		return mAction;
	}

	public ArrayList<Action> getActionList()
	{
		return actionList;
	}

	public void setActionList(ArrayList<Action> actionList)
	{
		this.actionList = actionList;
	}
	
	public Action getActionsForDevice (Device device)
	{
		String id = device.getID();
		
		String icon=null;

		// Only the first attribute map's icon is used; with no attributes the icon stays null,
		// which rejects any action whose allowedsubtypes names icons.
		if (!device.getAttributesList().isEmpty())
		{		
			icon = device.getAttributesList().get(0).get("icon");
		}
		
		for (Action action : actionList)
		{
			Action retAction = new Action();
			retAction.setDeviceType(action.getDeviceType());
			retAction.setActions(action.getActions());
			
			
			if( action.getDeviceType().indexOf(id.substring(0,2)) != -1 )
						
			{
				ArrayList <HashMap<String,String>> tmpActionList = new ArrayList <HashMap<String,String>>(); // Egy új actionList, ami majd csak a megfelelő actionöket tartalmazza.
				for(HashMap<String,String> act:action.getActions())
				{
					boolean accept = false;
					// A missing or empty allowedsubtypes accepts the action for every subtype and icon.
					if (act.get("allowedsubtypes") == null || act.get("allowedsubtypes").equals(""))
					{
						tmpActionList.add(act);
						continue;
					}
					// The part before '|' lists the accepted subtype characters and the part after
					// it lists the accepted icons; String.split drops trailing empty parts, so
					// "A|" yields one element and skips the icon check.
					String aText[] = act.get("allowedsubtypes").split("\\|"); // '|' mentén darabolás. A | jelet escape-el kell kikezelni egyébként.
					
					List<String> allowedSubTypeList = Arrays.asList(aText);
					
					// Example: allowedsubtypes "AB|lamp" for ID "xyA..." with icon "lamp" is
					// accepted, while icon "fan" or no icon makes the second part reject it; a
					// leading empty part such as "|lamp" accepts every subtype.
					if (allowedSubTypeList.get(0).equals("") || allowedSubTypeList.get(0).contains(id.substring(2, 3)))
					{
						accept = true;
					}
					
					if (icon == null)
					{	
						if (allowedSubTypeList.size() >= 2)
						{
							if (!allowedSubTypeList.get(1).equals(""))
							{
								accept = false;
							}
						}
					}
					
					else

					if (allowedSubTypeList.size() >= 2)
					{
						if (!allowedSubTypeList.get(1).equals("") && !allowedSubTypeList.get(1).contains(icon))
						{
							accept = false;
						}		
					}
					
					if (accept)
					{
						tmpActionList.add(act);
					}
				}
				retAction.setActions(tmpActionList);
				return retAction;
			}
		}
		return null;
	}
	
	public Action getActionsForDeviceId (String deviceId)
	{		
		for (Action action : actionList)
		{

			if( action.getDeviceType().indexOf(deviceId.substring(0,2)) != -1 )			
			{
				ArrayList <HashMap<String,String>> tmpActionList = new ArrayList <HashMap<String,String>>();
				for(HashMap<String,String> act:action.getActions())
				{
					boolean accept = false;
					if (act.get("allowedsubtypes") != null && !act.get("allowedsubtypes").equals(""))
					{
						// Unlike getActionsForDevice, spaces around '|' are trimmed and only the
						// subtype part is checked, because no icon is known here.
						List<String> allowedSubTypeList = Arrays.asList(act.get("allowedsubtypes").split("\\s*\\|\\s*"));
						
						if (allowedSubTypeList.get(0).equals("") || allowedSubTypeList.get(0).contains(deviceId.substring(2, 3)))
						{
							accept = true;
						}
						
						if (accept)
						{
							tmpActionList.add(act);
						}
						continue;
					}
					
					tmpActionList.add(act);
				}
				// As in getActionsForDevice, a fresh Action is returned, so the stored definition
				// keeps all its actions.
				Action retAction = new Action();
				retAction.setDeviceType(action.getDeviceType());
				retAction.setActions(tmpActionList);
				return retAction;
			}
		}
		return null;
	}
	
}
