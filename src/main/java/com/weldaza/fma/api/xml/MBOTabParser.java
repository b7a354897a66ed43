package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.MBOTab;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is used to parse an MBOTab object from the server response into an MBOTab
 * instance. It can also be used to read a list of MBOTabs, using the {@link #createWrapper()}
 * method to return a wrapper list parser.
 */
public class MBOTabParser extends XmlBaseParser<MBOTab> {

    private static MBOTabParser instance;
    static {
        instance = new MBOTabParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of MBOTabs.
     */
    public static ListParser<MBOTab> createWrapper() {
        return new ListParser<MBOTab>(instance);
    }

    @Override
    public MBOTab read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        MBOTab tab = new MBOTab();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("TabID")) {
                tab.setTabID(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                tab.setName(readText(parser));
            } else if (name.equals("SortOrder")) {
                tab.setSortOrder(parseIntOrDefault(readText(parser), 0));
            } else if (name.equals("IsReservation")) {
                tab.setIsReservation(parseBoolean(readText(parser)));
            } else if (name.equals("IsEnrollment")) {
                tab.setIsEnrollment(parseBoolean(readText(parser)));
            } else if (name.equals("IsAppointment")) {
                tab.setIsAppointment(parseBoolean(readText(parser)));
            } else if (name.equals("TypeGroupIDs")) {
                tab.setProgramIDs(readText(parser));
            } else if (name.equals("TabData")) {
                tab.setData(readText(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return tab;
    }

    protected String getRowTag() {
        return "Row";
    }
}
