/*
 * Base SAX handler for the reply parsers: parse feeds the sender's message string through a
 * namespace-aware reader with the given handler, and subclasses build their results in data. The
 * base start, end and characters callbacks capture the text that directly follows a start tag into
 * elementValue for subclasses to read at the end tag.
 */
package hu.elmeno.icontrall.communication.parsers;

import hu.elmeno.icontrall.communication.SocketOutput;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserTemplate extends DefaultHandler {

	public List<Object> data;

	protected String elementValue = null;
	protected boolean elementOn = false;

	public List<Object> getXMLData()
	{
		return data;
	}

	public void setXMLData(List<Object> list)
	{
		data = list;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> parse(SocketOutput sender, ParserTemplate templ)
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Do not resolve external entities; parsers lacking these features are left as they are
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}

			xr.setContentHandler(templ);

			StringReader reader = new StringReader(sender.messageString());
			xr.parse(new InputSource(reader));

		} catch (Exception e) {
			// Any failure is printed and swallowed, so callers get whatever data held at that
			// point, which is null if the subclass never created a list.
			e.printStackTrace();
		}
		// The cast is unchecked; the element type is whatever the subclass added.
		return (List<T>) templ.getXMLData();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		elementOn = true;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		elementOn = false;
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Only the first chunk after a start tag is kept: text split across several callbacks
		// yields just its first part, and text following a child's end tag is never stored.
		if (elementOn) {
			elementValue = new String(ch, start, length);
			elementOn = false;
		}
	}
}
