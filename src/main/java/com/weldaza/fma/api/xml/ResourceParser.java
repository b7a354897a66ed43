package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Resource;

import org.xmlpull.v1.XmlPullParser;

public class ResourceParser extends XmlBaseParser<Resource> {

    /** singleton - pointers to these instances are to be passed to the ListParser */
    private static ResourceParser instance;
    static {
        instance = new ResourceParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a Resources list.
     */
    public static ListParser<Resource> createWrapper() {
        return new ListParser<Resource>(instance);
    }

    /**
     * @return An singleton instance of this object. This permits it to be
     *         composited into other parsers.
     */
    public static ResourceParser getInstance() {
        return instance;
    }

    @Override
    public Resource read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Resource");
        Resource result = new Resource();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                result.setId(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                result.setName(readText(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Resource");
        return result;
    }
}
