/*
 * Reads a ClientCreditCard element into a ClientCreditCard object, keeping every known field,
 * expiry month and year included, as raw text with no number conversion. ClientParser calls it for
 * a client's card.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClientCreditCard;

import org.xmlpull.v1.XmlPullParser;

public class ClientCreditCardParser extends XmlBaseParser<ClientCreditCard> {
    private static ClientCreditCardParser INSTANCE = new ClientCreditCardParser();

    public static ClientCreditCardParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ClientCreditCard read(XmlPullParser parser) throws Exception {
        // Requires the ClientCreditCard start tag here and its end tag after the loop, so the
        // caller resumes right after the card element.
        parser.require(XmlPullParser.START_TAG, null, "ClientCreditCard");
        ClientCreditCard creditCard = new ClientCreditCard();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();

            if (name.equals("CardType")) {
                creditCard.setCardType(readText(parser));
            } else if (name.equals("LastFour")) {
                creditCard.setLastFour(readText(parser));
            } else if (name.equals("CardHolder")) {
                creditCard.setCardHolder(readText(parser));
            } else if (name.equals("ExpMonth")) {
                // Expiry values stay strings, so a leading zero such as the one in 03 is kept as
                // sent.
                creditCard.setExpMonth(readText(parser));
            } else if (name.equals("ExpYear")) {
                creditCard.setExpYear(readText(parser));
            } else if (name.equals("Address")) {
                creditCard.setAddress(readText(parser));
            } else if (name.equals("PostalCode")) {
                creditCard.setPostalCode(readText(parser));
            } else {
                // Unrecognised card children are skipped with their subtrees.
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "ClientCreditCard");
        return creditCard;
    }
}
