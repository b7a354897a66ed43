/*
 * Turns one Row element into a WaitlistEntry by matching each child by name. Each child's text is
 * converted to a long, integer, boolean or date, or kept as a plain string, as its field needs,
 * and unrecognised children are skipped. The parser starts on the Row start tag and finishes on
 * its end tag, and children may come in any order. One shared instance is built in the static
 * block and wrapped by ListParser through createWrapper to read lists of entries.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.WaitlistEntry;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for {@link com.weldaza.fma.model.WaitlistEntry}
 */
public class WaitlistEntryParser extends XmlBaseParser<WaitlistEntry> {

    /** singleton - pointers to these instances are to be passed to the ListParser */
    private static WaitlistEntryParser instance;
    static {
        instance = new WaitlistEntryParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of waitlist entries.
     */
    public static ListParser<WaitlistEntry> createWrapper() {
        // Each call wraps the shared instance in a new ListParser.
        return new ListParser<WaitlistEntry>(instance);
    }

    /**
     * Used for both the opening and the closing tag check in read.
     */
    protected String getRowTag() {
        return "Row";
    }

    @Override
    public WaitlistEntry read(XmlPullParser parser) throws Exception {
        // Throws if the parser is not on the row's start tag.
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        WaitlistEntry result = new WaitlistEntry();
        // The loop exits on the first end tag that nextTag reaches, which is the row's own closing
        // tag after the last child. Example: <Row><ID>5</ID><Position>2</Position></Row> sets ID
        // and Position, then stops at </Row>.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                // ID is read as a long, while the other numeric IDs below go through parseInteger.
                result.setID(parseLong(readText(parser)));
            }
            else if (name.equals("Position")) {
                result.setPosition(parseInteger(readText(parser)));
            }
            else if (name.equals("ClassID")) {
                result.setClassID(parseInteger(readText(parser)));
            }
            else if (name.equals("ClientID")) {
                // ClientID and RSSID are kept as strings rather than numbers.
                result.setClientID(readText(parser));
            }
            else if (name.equals("RSSID")) {
                result.setRSSID(readText(parser));
            }
            else if (name.equals("FirstName")) {
                result.setFirstName(readText(parser));
            }
            else if (name.equals("LastName")) {
                result.setLastName(readText(parser));
            }
            else if (name.equals("ClassScheduleID")) {
                result.setClassScheduleID(parseInteger(readText(parser)));
            }
            else if (name.equals("ClassDescriptionID")) {
                result.setClassDescriptionID(parseInteger(readText(parser)));
            }
            else if (name.equals("ClassName")) {
                result.setClassName(readText(parser));
            }
            else if (name.equals("ClassDescription")) {
                result.setClassDescription(readText(parser));
            }
            else if (name.equals("SessionTypeID")) {
                result.setSessionTypeID(parseInteger(readText(parser)));
            }
            else if (name.equals("ClassDate")) {
                // The class date, start and end times, both date-times and the enrollment date all
                // go through parseDate.
                result.setClassDate(parseDate(readText(parser)));
            }
            else if (name.equals("StartTime")) {
                result.setStartTime(parseDate(readText(parser)));
            }
            else if (name.equals("EndTime")) {
                result.setEndTime(parseDate(readText(parser)));
            }
            else if (name.equals("StartDateTime")) {
                result.setStartDateTime(parseDate(readText(parser)));
            }
            else if (name.equals("EndDateTime")) {
                result.setEndDateTime(parseDate(readText(parser)));
            }
            else if (name.equals("TrainerID")) {
                result.setTrainerID(parseInteger(readText(parser)));
            }
            else if (name.equals("TrFirstName")) {
                result.setTrFirstName(readText(parser));
            }
            else if (name.equals("TrLastName")) {
                result.setTrLastName(readText(parser));
            }
            else if (name.equals("Bio")) {
                result.setBio(readText(parser));
            }
            else if (name.equals("EnrollmentDateForward")) {
                result.setEnrollmentDateForward(parseDate(readText(parser)));
            }
            else if (name.equals("RequestDateTime")) {
                // RequestDateTime is stored as raw text, unlike the other date fields.
                result.setRequestDateTime(readText(parser));
            }
            else if (name.equals("Web")) {
                result.setWeb(readText(parser));
            }
            else if (name.equals("LocationID")) {
                result.setLocationID(parseInteger(readText(parser)));
            }
            else if (name.equals("LocationName")) {
                result.setLocationName(readText(parser));
            }
            else if (name.equals("Confirmed")) {
                result.setConfirmed(parseBoolean(readText(parser)));
            }
            else {
                // Unknown elements are skipped so the loop resumes at the next sibling.
                skipElement(parser);
            }
        }
        // Confirms the loop stopped on the row's closing tag.
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return result;
    }

}
