/*
 * Builds one Profile per actionlist element, with an ActionObject for each action element inside
 * it taken from its attributes, and adds each profile to data when its actionlist closes.
 */
package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.containerobjects.Profile;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProfileListParser extends ParserTemplate
{
	private Profile currProfile;
	/**
	 * Set only between actionlist tags, so action elements outside a profile are ignored.
	 */
	private boolean inaction = false;

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
	    if (localName.equals("root")) {
		      data = new ArrayList<Object>();
		    }
		    if (localName.equals("actionlist"))
		    {
		    	inaction = true;
		    	currProfile = new Profile();
		    	currProfile.setID(attributes.getValue("id"));
		    	currProfile.setName(attributes.getValue("name"));
		    }

		    if (inaction && localName.equals("action")) {
		    	ActionObject ao = new ActionObject();
		    	ao.setActionId(attributes.getValue("actionid"));
		    	ao.setTo(attributes.getValue("to"));
		    	ao.setCh(attributes.getValue("ch"));
		    	ao.setValue(attributes.getValue("value"));
		    	currProfile.getActionList().add(ao);
		    }

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		  if (localName.equals("actionlist"))
		  {
			  	inaction = false;
		    	// The profile enters the result only here, after all its actions have been
		    	// appended.
		    	data.add(currProfile);
		    	currProfile = null;
		  }
	}
}
