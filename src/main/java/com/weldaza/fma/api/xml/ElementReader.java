/*
 * Turns the element at the parser's current position into a value.
 */
package com.weldaza.fma.api.xml;

import org.xmlpull.v1.XmlPullParser;

public interface ElementReader<T> {
	public T read(XmlPullParser parser) throws Exception;
}
