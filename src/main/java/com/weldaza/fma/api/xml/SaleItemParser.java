/*
 * Reads one SaleItem element into a SaleItem model. Price, discount, tax, amount paid, return flag
 * and quantity come from child elements, and a nested Sale element is handed to SaleParser. The
 * element name is fixed in both the opening and the closing check. A single shared instance is
 * wrapped by ListParser through createWrapper to read lists of items.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.SaleItem;

import org.xmlpull.v1.XmlPullParser;

public class SaleItemParser extends XmlBaseParser<SaleItem> {

    /** singleton - pointers to these instances are to be passed to the ListParser */
    private static SaleItemParser instance;
    static {
        instance = new SaleItemParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of SaleItems.
     */
    public static ListParser<SaleItem> createWrapper() {
        // Returns a fresh wrapper on each call, all around the same instance.
        return new ListParser<SaleItem>(instance);
    }

    @Override
    public SaleItem read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "SaleItem");
        SaleItem result = new SaleItem();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("Sale")) {
                // SaleParser consumes the whole Sale subtree. It must leave the parser on Sale's
                // closing tag so that the next nextTag call here moves on to the following
                // sibling.
                result.setSale(SaleParser.getInstance().read(parser));
            } else if (name.equals("Description")) {
                result.setDescription(readText(parser));
            } else if (name.equals("Price")) {
                result.setPrice(parseDouble(readText(parser)));
            } else if (name.equals("AmountPaid")) {
                result.setAmountPaid(parseDouble(readText(parser)));
            } else if (name.equals("Discount")) {
                result.setDiscount(parseDouble(readText(parser)));
            } else if (name.equals("Tax")) {
                result.setTax(parseDouble(readText(parser)));
            } else if (name.equals("Returned")) {
                result.setReturned(parseBoolean(readText(parser)));
            } else if (name.equals("Quantity")) {
                result.setQuantity(parseInteger(readText(parser)));
            } else {
                // Any other child is skipped so the loop can continue with the next sibling.
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "SaleItem");
        return result;
    }
}
