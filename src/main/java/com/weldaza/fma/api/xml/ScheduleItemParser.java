/*
 * Reads one ScheduleItem element from an XML pull parser. It copies the ID and three date-times,
 * hands the nested staff, session type and location to their own parsers, and skips any other
 * child. newListParser wraps the shared instance for lists of items.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ScheduleItem;

import org.xmlpull.v1.XmlPullParser;

public class ScheduleItemParser extends XmlBaseParser<ScheduleItem> {
    private static ScheduleItemParser instance;
    static {
        instance = new ScheduleItemParser();
    }

    public static ListParser<ScheduleItem> newListParser() {
        return new ListParser<ScheduleItem>(instance);
    }

    @Override
    public ScheduleItem read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "ScheduleItem");
        ScheduleItem item = new ScheduleItem();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                item.setId(parseInteger(readText(parser)));
            } else if (name.equals("Staff")) {
                // Each nested parser starts on the child's start tag and must return on that
                // child's end tag, so the loop's nextTag moves on to the next sibling.
                item.setStaff(StaffParser.getInstance().read(parser));
            } else if (name.equals("SessionType")) {
                // RowElementParser requires an element named SessionType, which is the same tag
                // matched here.
                item.setSessionType(RowElementParser.getInstance().read(parser));
            } else if (name.equals("StartDateTime")) {
                item.setStartDateTime(parseDate(readText(parser)));
            } else if (name.equals("EndDateTime")) {
                item.setEndDateTime(parseDate(readText(parser)));
            } else if (name.equals("BookableEndDateTime")) {
                item.setBookableEndDateTime(parseDate(readText(parser)));
            } else if (name.equals("Location")) {
                item.setLocation(LocationParser.getInstance().read(parser));
            } else {
                skipElement(parser);
            }
        }
        // Fails unless the loop stopped at this item's own end tag.
        parser.require(XmlPullParser.END_TAG, null, "ScheduleItem");
        return item;
    }
}
