package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Sale;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class can parse a Sale from an XML stream. Note that it has no useful
 * list parsing method - in order to parse a list of Sales, this parser must be
 * composited into another parser that can construct a list, typically a ListParser
 * instance. If this composite parser passes the singleton reference of this parser
 * to the ListParser constructor, no additional instances need be created.
 */
public class SaleParser extends XmlBaseParser<Sale> {

    /** Singleton. */
    private static SaleParser instance;
    static {
        instance = new SaleParser();
    }

    /**
     * @return An singleton instance of this object. This permits it to be
     *         composited into other parsers.
     */
    public static SaleParser getInstance() {
        return instance;
    }

    @Override
    public Sale read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Sale");
        Sale result = new Sale();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                result.setSaleId(parseLong(readText(parser)));
            } else if (name.equals("SaleTime")) {
                result.setSaleTime(parseDate(readText(parser)));
            } else if (name.equals("SaleDate")) {
                result.setSaleDate(parseDate(readText(parser)));
            } else if (name.equals("SaleDateTime")) {
                result.setSaleDateTime(parseDate(readText(parser)));
            } else if (name.equals("Location")) {
                result.setLocation(LocationParser.getInstance().read(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Sale");
        return result;
    }
}
