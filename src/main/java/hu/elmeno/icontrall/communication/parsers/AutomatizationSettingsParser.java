package hu.elmeno.icontrall.communication.parsers;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Presence simulation settings (type 47): each device element becomes a map of its child
 * elements' texts, such as "time" (HH:mm) and "isOn" ("True" while it runs).
 */
public class AutomatizationSettingsParser extends ParserTemplate
{
	private HashMap<String, String> currSettings;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("root")) {
			data = new ArrayList<Object>();
		}
		if (localName.equals("device")) {
			currSettings = new HashMap<String, String>();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (localName.equals("device")) {
			data.add(currSettings);
			currSettings = null;
		} else if (currSettings != null) {
			currSettings.put(localName, elementValue);
		}
		elementValue = "";
	}
}
