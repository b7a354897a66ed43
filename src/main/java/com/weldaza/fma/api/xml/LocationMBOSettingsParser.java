/*
 * Builds one LocationMBOSettings from a Row element by walking its children in whatever order they
 * arrive. Each recognised child is converted with the base class helpers and stored through its
 * setter, and the rest are skipped. read keeps no state between calls, so the single instance
 * created in the static block can be handed to every ListParser from createWrapper. read must be
 * entered with the parser on the opening Row tag, and it returns with the parser on the matching
 * closing tag.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.LocationMBOSettings;

import org.xmlpull.v1.XmlPullParser;

/**
 * A parsing class to build a LocationMBOSettings object from XML.
 */
public class LocationMBOSettingsParser extends XmlBaseParser<LocationMBOSettings> {

    /**
     * Created once in the static block and shared by every wrapper.
     */
    private static LocationMBOSettingsParser instance;

    static {
        instance = new LocationMBOSettingsParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of LocationMBOSettings.
     */
    public static ListParser<LocationMBOSettings> createWrapper() {
        // Each call makes a new ListParser around the same shared instance.
        return new ListParser<LocationMBOSettings>(instance);
    }

    @Override
    public LocationMBOSettings read(XmlPullParser parser) throws Exception {
        // Throws unless the current event is the start of the row tag, so the caller must already
        // be positioned on it.
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        LocationMBOSettings locationMBOSettings = new LocationMBOSettings();
        // nextTag moves to the next start or end tag, so the loop stops at the first end tag it
        // meets, which is the row's own closing tag once every child has been consumed. Example:
        // <Row><AutoEmail>true</AutoEmail><Extra/></Row> sets AutoEmail, skips Extra, then exits
        // on </Row>. If a child name appears twice, its setter is called again with the later
        // value.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("AutoEmail")) {
                locationMBOSettings.setAutoEmail(parseBoolean(readText(parser)));
            } else if (name.equals("UseResources")) {
                locationMBOSettings.setUseResources(parseBoolean(readText(parser)));
            } else if (name.equals("UseResourcesAppt")) {
                locationMBOSettings.setUseResourcesAppt(parseBoolean(readText(parser)));
            } else if (name.equals("StudioLocale")) {
                locationMBOSettings.setStudioLocale(readText(parser));
            } else if (name.equals("TimeZoneOffset")) {
                // The time zone offsets and the display offset are kept as raw text, not converted
                // to numbers.
                locationMBOSettings.setTimeZoneOffset(readText(parser));
            } else if (name.equals("TimeZoneOffsetMin")) {
                locationMBOSettings.setTimeZoneOffsetMin(readText(parser));
            } else if (name.equals("DisplayTimeOffset")) {
                locationMBOSettings.setDisplayTimeOffset(readText(parser));
            } else if (name.equals("UseOnlineStore")) {
                locationMBOSettings.setUseOnlineStore(parseBoolean(readText(parser)));
            } else if (name.equals("UseClientPhotos")) {
                locationMBOSettings.setUseClientPhotos(parseBoolean(readText(parser)));
            } else if (name.equals("StudioCountryCode")) {
                locationMBOSettings.setStudioCountryCode(readText(parser));
            } else if (name.equals("LocationCountryCode")) {
                locationMBOSettings.setLocationCountryCode(readText(parser));
            } else if (name.equals("UseRegionCurrency")) {
                // Unlike the boolean flags around it, UseRegionCurrency is read as an integer.
                locationMBOSettings.setUseRegionCurrency(parseInteger(readText(parser)));
            } else if (name.equals("ApptVariableEndTime")) {
                locationMBOSettings.setApptVariableEndTime(parseBoolean(readText(parser)));
            } else if (name.equals("ApptDirectConfirm")) {
                locationMBOSettings.setApptDirectConfirm(parseBoolean(readText(parser)));
            } else if (name.equals("ApptRequireResource")) {
                locationMBOSettings.setApptRequireResource(parseBoolean(readText(parser)));
            } else if (name.equals("ApptEnableSmartBooking")) {
                locationMBOSettings.setApptEnableSmartBooking(parseBoolean(readText(parser)));
            } else if (name.equals("ApptStartByBookTime")) {
                locationMBOSettings.setApptStartByBookTime(parseBoolean(readText(parser)));
            } else if (name.equals("ShowFullTrnName")) {
                locationMBOSettings.setShowFullTrnName(parseBoolean(readText(parser)));
            } else if (name.equals("ShowLiability")) {
                locationMBOSettings.setShowLiability(parseBoolean(readText(parser)));
            } else if (name.equals("AllowSignup")) {
                locationMBOSettings.setAllowSignup(parseBoolean(readText(parser)));
            } else if (name.equals("UseStates")) {
                locationMBOSettings.setUseStates(parseBoolean(readText(parser)));
            } else if (name.equals("UseClientPhotos1")) {
                locationMBOSettings.setUseClientPhotos1(parseBoolean(readText(parser)));
            } else if (name.equals("UseOnlineStore1")) {
                locationMBOSettings.setUseOnlineStore1(parseBoolean(readText(parser)));
            } else if (name.equals("EnableOnlineStore")) {
                locationMBOSettings.setEnableOnlineStore(parseBoolean(readText(parser)));
            } else if (name.equals("EnableFacebookLogin")) {
                locationMBOSettings.setEnableFacebookLogin(parseBoolean(readText(parser)));
            } else if (name.equals("SubsInRed")) {
                locationMBOSettings.setSubsInRed(parseBoolean(readText(parser)));
            } else {
                // Unknown children go to skipElement, so the next nextTag call starts after them.
                skipElement(parser);
            }
        }
        // Confirms the loop ended on the row's closing tag rather than on some other end tag.
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return locationMBOSettings;
    }

    /**
     * read checks this tag name at both its start and its end, so changing it here changes both
     * checks.
     */
    protected String getRowTag() {
        return "Row";
    }
}
