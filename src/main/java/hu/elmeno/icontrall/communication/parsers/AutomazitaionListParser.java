package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.util.DeviceDataList;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Devices of the presence simulation (type 45): each device element's id and ch name a device of
 * the session's list. Devices the session does not know are skipped.
 */
public class AutomazitaionListParser extends ParserTemplate
{
	private String currID;
	private String currCh;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("root")) {
			data = new ArrayList<Object>();
		}
		if (localName.equals("device")) {
			currID = "";
			currCh = "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (localName.equals("id")) {
			currID = elementValue;
		} else if (localName.equals("ch")) {
			currCh = elementValue;
		} else if (localName.equals("device")) {
			Device device = DeviceDataList.getInstance().getDevice(currID, currCh);
			if (device != null) {
				data.add(device);
			}
		}
		elementValue = "";
	}
}
