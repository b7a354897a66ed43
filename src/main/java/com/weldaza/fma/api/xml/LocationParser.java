package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Location;

import org.xmlpull.v1.XmlPullParser;

/**
 * A parser class that can parse a Location from XML. To use this static parser class
 * properly, call LocationParser.getInstance().read(parser), where parser is an
 * XmlPullParser instance. This returns a Location object. To parse a list of Location
 * objects, use LocationParser.createWrapper().read(parser).
 */
public class LocationParser extends XmlBaseParser<Location> {

    /** singleton - pointers to these instances are to be passed to the ListParser */
    private static LocationParser instance;
    static {
        instance = new LocationParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of Locations.
     */
    public static ListParser<Location> createWrapper() {
        return new ListParser<Location>(instance);
    }

    /**
     * @return An singleton instance of this object. This permits it to be
     *         composited into other parsers.
     */
    public static LocationParser getInstance() {
        return instance;
    }

    @Override
    public Location read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        Location result = new Location();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                result.setId(parseInteger(readText(parser)));
            } else if (name.equals("SiteID")) {
                result.setSiteId(parseInteger(readText(parser)));
            } else if (name.equals("BusinessDescription")) {
                result.setBusinessDescription(readText(parser));
            } else if (name.equals("FacilitySquareFeet")) {
                result.setFacilitySquareFeet(parseInteger(readText(parser)));
            } else if (name.equals("TreatmentRooms")) {
                result.setTreatmentRooms(parseInteger(readText(parser)));
            } else if (name.equals("HasClasses")) {
                result.setHasClasses(parseBoolean(readText(parser)));
            } else if (name.equals("Name")) {
                result.setName(readText(parser));
            } else if (name.equals("Address")) {
                result.setAddress(readText(parser));
            } else if (name.equals("Address2")) {
                result.setAddress2(readText(parser));
            } else if (name.equals("Phone")) {
                result.setPhone(readText(parser));
            } else if (name.equals("City")) {
                result.setCity(readText(parser));
            } else if (name.equals("StateProvCode")) {
                result.setStateProvCode(readText(parser));
            } else if (name.equals("PostalCode")) {
                result.setPostalCode(readText(parser));
            } else if (name.equals("Latitude")) {
                result.setLatitude(parseDouble(readText(parser)));
            } else if (name.equals("Longitude")) {
                result.setLongitude(parseDouble(readText(parser)));
            } else if (name.equals("Description")) {
                result.setDescription(readText(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return result;
    }

    protected String getRowTag() {
        return "Location";
    }
}
