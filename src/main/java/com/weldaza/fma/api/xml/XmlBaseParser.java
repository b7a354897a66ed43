/*
 * Supplies the helpers that every element reader here builds on. They turn element text into
 * nullable Boolean, Date, Double, Integer and Long values, read one element's text, skip an
 * unknown element with its subtree, and read a list of same-named string children. Subclasses
 * supply read and must leave the parser on each child's end tag so that their nextTag loop reaches
 * the next sibling.
 */
package com.weldaza.fma.api.xml;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import timber.log.Timber;

/**
 * Provides common functionality for parsing XML responses
 *
 * @param <T> the model class to parse XML to
 */
public abstract class XmlBaseParser<T> implements ElementReader<T> {


    protected boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    protected Boolean parseBoolean(String value) {
        // Empty or null text gives null; otherwise Boolean.valueOf gives true only for true in any
        // letter case.
        return !isEmpty(value) ? Boolean.valueOf(value) : null;
    }

    protected Date parseDate(String value) throws ParseException {
        if (!isEmpty(value)) {
            // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, across the shared parser instances.
            DateFormat formatter = createDateFormat();
            try {
                return formatter.parse(value);
            } catch (ParseException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    protected Double parseDouble(String value) {
        return !isEmpty(value) ? Double.valueOf(value) : null;
    }

    protected Integer parseInteger(String value) {
        // For example, 42 gives 42 and empty gives null, while 4.2 or surrounding spaces make
        // Integer.valueOf throw NumberFormatException.
        return !isEmpty(value) ? Integer.valueOf(value) : null;
    }

    protected Long parseLong(String value) {
        return !isEmpty(value) ? Long.valueOf(value) : null;
    }

    protected int parseIntOrDefault(String value, int defaultValue) {
        return !isEmpty(value) ? Integer.parseInt(value) : defaultValue;
    }

    protected static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = parser.nextText();

        // nextText normally stops on the element's end tag; this check advances only if it did
        // not, so callers resume from an end tag.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    /**
     * Skips the current element and any child elements
     */
    protected static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        // Example: for an element A holding an empty child B, depth goes 1, then 2 at B's start, 1
        // at B's end and 0 at A's end. This leaves the parser on A's end tag.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            }
        }
    }

    protected DateFormat createDateFormat() {
        // 2013-04-24T12:00:00
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public static ArrayList<String> readStringList(XmlPullParser parser, String tagName) throws Exception {
        ArrayList<String> stringList = new ArrayList<String>();
        // Must be called on the container's start tag. Each child must be named tagName or require
        // throws, the loop ends at the container's end tag, and an empty container gives an empty
        // list.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, tagName);
            Timber.d("Start tag=%s", new Object[]{parser.getName()});
            stringList.add(readText(parser));
        }
        return stringList;
    }

}
