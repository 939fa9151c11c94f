/*
 * Turns an automatic-event list reply into AutomatizationEvent objects, one per automaticevent
 * element, collected in the inherited data list that the root element starts. All work happens in
 * startElement from attributes alone; no element text is read, so endElement does nothing.
 */
package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AutomatizationEventsListParser extends ParserTemplate
{
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (localName.equals("root"))
		{
			data = new ArrayList<Object>();
		}

		// State and delay go through Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException, which ends the whole parse.
		if (localName.equals("automaticevent"))
		{
			AutomatizationEvent ae = new AutomatizationEvent();
			ae.setType(attributes.getValue("type"));
			ae.setUuid(attributes.getValue("id"));
			ae.setName(attributes.getValue("name"));
			ae.setCreatedTime(attributes.getValue("createdtime"));
			ae.setState(Integer.parseInt(attributes.getValue("state")));
			ae.setDisabledTime(attributes.getValue("disabledtime"));
			ae.setProfileId(attributes.getValue("profileid"));
			ae.setDelay(Integer.parseInt(attributes.getValue("delay")));
			ae.setSeasonStart(attributes.getValue("seasonstart"));
			ae.setSeasonEnd(attributes.getValue("seasonend"));
			ae.setBaseTime(attributes.getValue("basetime"));
			ae.setRepeat(attributes.getValue("repeat"));
			ae.setActiveDays(attributes.getValue("activedays"));
			ae.setCustomPeriods(attributes.getValue("customperiod"));
			ae.setBaseTimeOverride(attributes.getValue("basetimeoverride"));

			// The base time is read as UTC and rewritten in the device's default zone before it is
			// split, so at UTC+2 a base time ending in 2330 becomes 0130 and its date part moves
			// to the next day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			TimeZone tzOriginal = Calendar.getInstance().getTimeZone();
			TimeZone tzUTC = TimeZone.getTimeZone("UTC");

			try
			{
				dateFormat.setTimeZone(tzUTC);
				Date date = dateFormat.parse(ae.getBaseTime());
				dateFormat.setTimeZone(tzOriginal);
				String nextTime = dateFormat.format(date);

				// The formatted string keeps the yyyyMMddHHmm layout, so characters 8 to 12 are
				// the HHmm time and 0 to 8 the yyyyMMdd date.
				ae.setBaseTimeTime(nextTime.substring(8, 12));
				ae.setBaseTimeDate(nextTime.substring(0, 8));

			}
			catch (ParseException e)
			{
				// On a parse failure the split time and date stay unset, but the event is still
				// added below.
				e.printStackTrace();
			}

			data.add(ae);

		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{

	}
}
