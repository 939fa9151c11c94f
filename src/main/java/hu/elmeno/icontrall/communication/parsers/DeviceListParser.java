/*
 * Walks a device-list reply as a SAX state machine: the boolean flags record which element the
 * parser is inside, startElement sets them and endElement clears them and consumes the text the
 * base class captured. Device entries are matched to devices already held by DeviceDataList and
 * added to the inherited data list. The devicetypes section fills Action objects for the Actions
 * singleton, and the notsupportedsubtypes section feeds the Session list of unsupported types.
 */
package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.actions.Action;
import hu.elmeno.icontrall.devices.actions.Actions;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.util.DeviceDataList;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceListParser extends ParserTemplate
{
	/**
	 * Starts as a placeholder built at the device start tag; the device id end tag replaces it
	 * with the DeviceDataList entry, or with null when none is found.
	 */
	private Device currDevice = null;

	private boolean indevice = false;
	private boolean inchannels = false;
	private boolean inchannel = false;
	private boolean inattr = false;
	private boolean inactions = false;
	private boolean inaction = false;
	private boolean inDeviceTypes = false;
	private boolean inDeviceType = false;
	private boolean inNotSupportedTypes = false;
	private boolean inactionid = false;

	private boolean inActionName = false;

	private Action currentAction = null;

	/**
	 * Holds the keys of the action being read; a new map is made per action element and handed to
	 * currentAction at the action end tag.
	 */
	private HashMap<String, String> actionDict = new HashMap<String, String>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		// Needed so the base class captures this element's text for endElement.
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("root")) {
			data = new ArrayList<Object>();
		}

		if (localName.equals("device")) {
			currDevice = new Device(IContrallApplication.getAppContext());
			currDevice.setContext(IContrallApplication.getAppContext());
			indevice = true;
		}

		if (indevice && localName.equals("channels")) {
			inchannels = true;
		}

		if (inchannels && localName.equals("ch")) {
			inchannel = true;

			// A non-empty channel value means an earlier channel of this device was already read,
			// so the registry entry for the same ID is fetched and added as a further data entry
			// for this channel.
			if (currDevice.getCh().length() != 0) {

				Device curr = DeviceDataList.getInstance().getSpecifyDeviceFromID(
						currDevice.getID());

				if (curr != null)
				{
					curr.setContext(IContrallApplication.getAppContext());
					curr.setID(currDevice.getID());
					currDevice = curr;
					data.add(currDevice);
				}

			}

		}

		// Each attr becomes its own one-entry map of key to value, appended to the device's
		// attribute list.
		if (inchannel && localName.equals("attr")) {
			inattr = true;
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put(attributes.getValue("key"), attributes.getValue("value"));
			currDevice.getAttributesList().add(hash);
		}

		// Checked only outside a device, so a devicetypes element nested in a device is ignored.
		if (!indevice && localName.equals("devicetypes")) {
			inDeviceTypes = true;
		}

		if (inDeviceTypes && localName.equals("devicetype")) {
			inDeviceType = true;
			currentAction = new Action();
			currentAction.setDeviceType(attributes.getValue("id"));
		}

		if (inDeviceType && localName.equals("actions")) {
			inactions = true;
		}

		if (inDeviceType && localName.equals("notsupportedsubtypes")) {
			inNotSupportedTypes = true;
		}

		if (inactions && localName.equals("action")) {
			inaction = true;
			actionDict = new HashMap<String, String>();
			actionDict.put("isvaluetype", attributes.getValue("isvaluetype"));

		}

		if (inaction && localName.equals("id")) {
			inactionid = true;
		}

		if (inaction && localName.equals("name")) {
			inActionName = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		if (indevice && localName.equalsIgnoreCase("device")) {
			indevice = false;
			inchannel = false;
			inchannels = false;
		}

		// This is the device's own id, not a channel id: the device is taken from DeviceDataList,
		// and an unknown id or one shorter than 8 characters clears indevice so the rest of this
		// device element is skipped.
		if (indevice && !inchannel && localName.equalsIgnoreCase("id")) {

			currDevice = DeviceDataList.getInstance().getSpecifyDeviceFromID(elementValue);

			if (currDevice != null)
			{

				data.add(currDevice);
				if (elementValue.length() < 8) {
					data.remove(currDevice);
					currDevice = null;
					indevice = false;
				}
				else
				{
					currDevice.setID(elementValue);
				}

			}
			else
			{
				indevice = false;
			}
		}

		if (inchannel && localName.equalsIgnoreCase("id")) {
			currDevice.setCh(elementValue);
		}

		if (inchannel && localName.equalsIgnoreCase("name")) {

			// An empty name, which an empty element yields because elementValue is reset after
			// each end tag, withdraws the device from the results.
			if (elementValue.equals("")) {
				data.remove(currDevice);
			}
			else {
				currDevice.setName(elementValue);
			}
		}

		if (inchannel && localName.equalsIgnoreCase("ch")) {
			inchannel = false;
		}

		if (inchannels && localName.equalsIgnoreCase("channels")) {
			inchannels = false;
		}

		if (inactions && localName.equalsIgnoreCase("actions")) {
			inactions = false;
		}

		if (inaction && localName.equals("id"))
			actionDict.put("id", elementValue);

		if (inaction && localName.equals("name"))
		{
			actionDict.put("name", elementValue);
		}

		if (inaction && localName.equals("allowedsubtypes"))
		{
			// An allowedsubtypes value equal to the action name is stored as an empty string; the
			// comparison relies on the name element coming before it.
			if (!actionDict.get("name").equals(elementValue))
				actionDict.put("allowedsubtypes", elementValue);
			else
				actionDict.put("allowedsubtypes", "");
		}

		if (inaction && localName.equals("lang_name"))
		{
			actionDict.put("lang_name", elementValue);
		}

		if (inaction && localName.equals("availability"))
		{
			actionDict.put("availability", elementValue);
		}

		if (!indevice && localName.equals("devicetypes")) {
			inDeviceTypes = false;
		}

		if (inDeviceTypes && localName.equals("devicetype")) {
			inDeviceType = false;
		}

		// The Action is registered when actions closes, not when devicetype closes, so a device
		// type without an actions element is never added.
		if (inDeviceType && localName.equals("actions"))
		{
			inactions = false;
			Actions.getInstance().getActionList().add(currentAction);
			currentAction = null;
		}

		if (inDeviceType && localName.equals("action")) {
			inaction = false;
			currentAction.getActions().add(actionDict);
			actionDict = null;
		}

		if (inDeviceType && localName.equals("notsupportedsubtypes")) {
			inNotSupportedTypes = false;
		}

		if (inNotSupportedTypes && localName.equals("subtype")) {
			Session.getInstance().getNotSupportedTypes().add(elementValue);
		}

		// Clearing here keeps one element's text from being read as the value of a later element
		// that has no text, or of a parent closing after its children.
		elementValue = "";
	}
}
