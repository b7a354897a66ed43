/*
 * Turns the text of the current element into a Time holding the parsed date. The static list
 * parser wraps the shared instance to read repeated time elements.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Time;

import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class TimeParser extends XmlBaseParser<Time> {
	private static TimeParser instance;
	
	static {
		instance = new TimeParser();
	}
	
	public static ListParser<Time> newListParser() {
		return new ListParser<Time>(instance);
	}

	@Override
	public Time read(XmlPullParser parser) throws Exception {
		parser.getName();
		Time time = new Time();
		// No tag name is checked, so any element's text is accepted.
		String dateIsoUtc = readText(parser);
		Date date = parseDate(dateIsoUtc);
		time.setDateTime(date);
		return time;
	}

}
