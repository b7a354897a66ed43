/*
 * Reads one service from an XML pull parser. read checks the row's start tag, copies known child
 * elements into a Service, skips the rest, and checks the row's end tag. Because the row tag comes
 * from getRowTag, FunctionServicesParser reads the same fields from Row elements. newListParser
 * wraps the shared instance in a new ListParser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Service;

import org.xmlpull.v1.XmlPullParser;

public class ServicesParser extends XmlBaseParser<Service> {
    private static ServicesParser instance;
    static {
        instance = new ServicesParser();
    }

    public static ListParser<Service> newListParser() {
        return new ListParser<Service>(instance);
    }

    /**
     * This tag is used by both require checks, so a subclass that overrides it renames the row
     * element for the whole read.
     */
    protected String getRowTag() {
        return "Service";
    }

    @Override
    public Service read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, getRowTag());
        Service service = new Service();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                // ID and LocationID stay as text, while ProductID, the prices and the other IDs go
                // through parseLong, parseDouble and parseInteger.
                service.setId(readText(parser));
            } else if (name.equals("ProductID")) {
                service.setProductID(parseLong(readText(parser)));
            } else if (name.equals("Name")) {
                service.setName(readText(parser));
            } else if (name.equals("Description")) {
                service.setDescription(readText(parser));
            } else if (name.equals("OnlinePrice")) {
                service.setOnlinePrice(parseDouble(readText(parser)));
            } else if (name.equals("TaxRate")) {
                service.setTaxRate(parseDouble(readText(parser)));
            } else if (name.equals("TypeGroup")) {
                service.setTypeGroup(readText(parser));
            } else if (name.equals("TypeGroupID")) {
                service.setTypeGroupID(parseInteger(readText(parser)));
            } else if (name.equals("CategoryID")) {
                service.setCategoryID(parseInteger(readText(parser)));
            } else if (name.equals("LocationID")) {
                service.setLocationID(readText(parser));
            } else {
                // Skipping unknown children whole keeps the loop aligned on sibling elements.
                skipElement(parser);
            }
        }
        // Fails unless the loop ended on the same row element it started on.
        parser.require(XmlPullParser.END_TAG, null, getRowTag());
        return service;
    }
}
