/*
 * Reads a single alert Row, keeping only its ID and Name children. It also offers a list reader
 * for containers of Row elements, which StudioBillingInfoParser uses for the Results of its
 * response.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClientAlert;

import org.xmlpull.v1.XmlPullParser;

public class ClientAlertParser extends XmlBaseParser<ClientAlert> {
    private static ClientAlertParser INSTANCE = new ClientAlertParser();

    public static ListParser<ClientAlert> alertListParser() {
        return new ListParser<ClientAlert>(INSTANCE);
    }

    @Override
    public ClientAlert read(XmlPullParser parser) throws Exception {

        // The expected tag comes from getElementName, so a subclass can change it in one place and
        // both the start and end checks follow.
        parser.require(XmlPullParser.START_TAG, null, getElementName());

        ClientAlert alert = new ClientAlert();

        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();

            if (name.equals("ID")) {
                alert.setId(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                alert.setName(readText(parser));
            } else {
                skipElement(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, getElementName());
        return alert;
    }

    protected String getElementName() {
        return "Row";
    }
}
