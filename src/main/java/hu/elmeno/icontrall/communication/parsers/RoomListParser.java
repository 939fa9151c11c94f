/*
 * Builds a Room per room element, filling its device list with devices already in the Session
 * device list that match each dev element's id and ch, and adds the room to data at its end tag.
 */
package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.containerobjects.Room;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RoomListParser extends ParserTemplate
{
	private Room currRoom;
	private boolean inRoom = false;

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
	    if (localName.equals("root")) {
		      data = new ArrayList<Object>();
		    }
	    if (localName.equals("room"))
	    {
	    	inRoom = true;
	    	currRoom = new Room();
	    	currRoom.setID(attributes.getValue("id"));
	    	currRoom.setName(attributes.getValue("name"));
	    }

	    // A dev element with no matching device is skipped without error.
	    if (inRoom && localName.equals("dev")) {

	    	Device dev = getDeviceFromDeviceList(attributes.getValue("id"), attributes.getValue("ch"));
	    	if (dev != null)
	    		currRoom.getDeviceList().add(dev);
	    }

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		  if (localName.equals("room"))
		  {
			  inRoom = false;
		    	data.add(currRoom);
		  }
	}

	/**
	 * Scans the whole list; if several devices match, the last one wins, and null means none
	 * matched.
	 */
	private Device getDeviceFromDeviceList(String id, String ch)
	{
		Device res = null;
		for (int i = 0; i < Session.getInstance().getDeviceList().size(); i++)
		{
			Device probe = Session.getInstance().getDeviceList().get(i);
			if (probe.getID().equals(id) && (probe.getCh().equals(ch)))
				res = probe;
		}

		return res;
	}
}
