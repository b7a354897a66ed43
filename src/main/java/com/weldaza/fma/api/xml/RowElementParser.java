/*
 * Reads one session type from an XML pull parser. read walks the children of a single row element,
 * copies the known fields into a SessionType, and leaves the parser on the row's end tag.
 * newListParser wraps the shared instance in a new ListParser for repeated rows, and
 * ScheduleItemParser calls read directly for a nested SessionType element.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.SessionType;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a session type from an element named {@link #getRowTag()}.
 */
public class RowElementParser extends XmlBaseParser<SessionType> {
    private static RowElementParser instance;
    static {
        instance = new RowElementParser();
    }

    public static RowElementParser getInstance() {
        return instance;
    }

    public static ListParser<SessionType> newListParser() {
        return new ListParser<SessionType>(instance);
    }

    /**
     * This tag is checked at both the start and the end of read, so overriding it renames the row
     * element for the whole read.
     */
    protected String getRowTag() {
        return "SessionType";
    }

    @Override
    public SessionType read(XmlPullParser parser) throws Exception {
        // The parser must already be on the row's start tag, or require throws.
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        SessionType sessionType = new SessionType();
        // nextTag skips whitespace and stops at the row's end tag. Children may come in any order,
        // and a repeated child overwrites the earlier value.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                sessionType.setId(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                sessionType.setName(readText(parser));
            } else if (name.equals("ProgramID")) {
                sessionType.setProgramID(parseInteger(readText(parser)));
            } else if (name.equals("ProgramName")) {
                sessionType.setProgramName(readText(parser));
            } else if (name.equals("Description")) {
                sessionType.setDescription(readText(parser));
            } else if (name.equals("DefaultTimeLength")) {
                sessionType.setDefaultTimeLength(parseInteger(readText(parser)));
            } else {
                // Unknown children are skipped whole, so the next nextTag lands on a sibling or on
                // the row's end.
                skipElement(parser);
            }
        }
        // Confirms that the loop stopped on this row's own end tag.
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return sessionType;
    }
}
