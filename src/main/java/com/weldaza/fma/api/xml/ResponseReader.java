/*
 * Scans a character stream with the Android pull parser until the first start tag with the
 * requested name. It hands that element to the given reader and returns the result.
 */
package com.weldaza.fma.api.xml;

import android.util.Xml;

import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;

public class ResponseReader {
	public static <T> T parseResponse(Reader stream, String targetElementName, ElementReader<T> elementReader) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream);
		int eventType = parser.getEventType();
		boolean done = false;
		T parsed = null;
		while (!done && eventType != XmlPullParser.END_DOCUMENT) {
			// Only the first matching element is read. If none appears before the document ends,
			// null is returned.
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals(targetElementName)) {
				parsed = elementReader.read(parser);
				done = true;
			} else {
				eventType = parser.next();
			}
		}
		// Detaches the parser from the Reader once parsing ends.
		parser.setInput(null);
		return parsed;
	}
}
