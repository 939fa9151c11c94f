/*
 * Reads a profile status reply into data as one map per actionlist element, holding its id
 * attribute under profileID and its success attribute under success, both as raw strings.
 */
package hu.elmeno.icontrall.communication.parsers;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProfileStatusParser extends ParserTemplate
{
	private String actionListID;
	private String success;

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{

	    if (localName.equals("root")) {
		      data = new ArrayList<Object>();
		    }

	    // Attributes missing from the element are stored as null values, as Attributes.getValue
	    // returns null for them.
	    if (localName.equals("actionlist"))
	    {
	    	HashMap<String, String> hm = new HashMap<String, String>();
	    	hm.put("profileID", attributes.getValue("id"));
	    	hm.put("success", attributes.getValue("success"));

	    	data.add(hm);

	    }

	}

	public String getActionListID()
	{
		return actionListID;
	}

	public void setActionListID(String actionListID)
	{
		this.actionListID = actionListID;
	}

	public String getSuccess()
	{
		return success;
	}

	public void setSuccess(String success)
	{
		this.success = success;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {}
}
