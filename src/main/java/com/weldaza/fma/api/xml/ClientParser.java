/*
 * Reads one client element into a Client. It covers name, address, phone, email, username and
 * password, emergency contact, balance and status fields, and delegates the nested
 * ClientCreditCard and HomeLocation elements to their own readers. Both a list reader and the
 * shared single reader are exposed; ClassParser and ClassScheduleParser use the list form for
 * their Clients containers. The tag checked at start and end comes from getElementName, which a
 * subclass may override to reuse the same field mapping under another tag.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Client;

import org.xmlpull.v1.XmlPullParser;

public class ClientParser extends XmlBaseParser<Client> {
    /**
     * One shared instance, holding no per-parse state, backs both getInstance and every list
     * reader.
     */
    private static ClientParser INSTANCE = new ClientParser();

    public static ListParser<Client> listParser() {
        return new ListParser<Client>(INSTANCE);
    }

    public static ClientParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Client read(XmlPullParser parser) throws Exception {

        // The parser must sit on the start tag named by getElementName; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, getElementName());

        Client client = new Client();

        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();

            if (name.equals("ID")) {
                // The client ID is kept as the element's text and is not converted to a number.
                client.setId(readText(parser));
            } else if (name.equals("FirstName")) {
                client.setFirstName(readText(parser));
            } else if (name.equals("LastName")) {
                client.setLastName(readText(parser));
            } else if (name.equals("Action")) {
                client.setAction(readText(parser));
            } else if (name.equals("IsProspect")) {
                // IsProspect, Inactive and LiabilityRelease become null when empty, and true only
                // for the text true in any letter case.
                client.setIsProspect(parseBoolean(readText(parser)));
            } else if (name.equals("Messages")) {
                // Messages is a container of string children, read into a list in document order.
                client.setMessages(readStringList(parser, "string"));
            } else if (name.equals("MiddleName")) {
                client.setMiddleName(readText(parser));
            } else if (name.equals("AddressLine1")) {
                client.setAddressLine1(readText(parser));
            } else if (name.equals("AddressLine2")) {
                client.setAddressLine2(readText(parser));
            } else if (name.equals("City")) {
                client.setCity(readText(parser));
            } else if (name.equals("State")) {
                client.setState(readText(parser));
            } else if (name.equals("Country")) {
                client.setCountry(readText(parser));
            } else if (name.equals("PostalCode")) {
                client.setPostalCode(readText(parser));
            } else if (name.equals("Email")) {
                client.setEmail(readText(parser));
            } else if (name.equals("Gender")) {
                client.setGender(readText(parser));
            } else if (name.equals("MobilePhone")) {
                client.setMobilePhone(readText(parser));
            } else if (name.equals("HomePhone")) {
                client.setHomePhone(readText(parser));
            } else if (name.equals("WorkPhone")) {
                client.setWorkPhone(readText(parser));
            } else if (name.equals("EmailOptIn")) {
                // EmailOptIn is stored as raw text, unlike the flags that go through parseBoolean.
                client.setEmailOptIn(readText(parser));
            } else if (name.equals("PhotoURL")) {
                client.setPhotoURL(readText(parser));
            } else if (name.equals("Username")) {
                client.setUsername(readText(parser));
            } else if (name.equals("Password")) {
                client.setPassword(readText(parser));
            } else if (name.equals("ReferredBy")) {
                client.setReferredBy(readText(parser));
            } else if (name.equals("BirthDate")) {
                // A BirthDate that does not match the date pattern is stored as null instead of
                // raising an error.
                client.setBirthDate(parseDate(readText(parser)));
            } else if (name.equals("EmergencyContactInfoName")) {
                client.setEmergencyContactInfoName(readText(parser));
            } else if (name.equals("EmergencyContactInfoPhone")) {
                client.setEmergencyContactInfoPhone(readText(parser));
            } else if (name.equals("EmergencyContactInfoRelationship")) {
                client.setEmergencyContactInfoRelationship(readText(parser));
            } else if (name.equals("AccountBalance")) {
                // An empty AccountBalance gives null. Text that Double cannot read, such as a
                // value with a thousands separator, throws NumberFormatException.
                client.setAccountBalance(parseDouble(readText(parser)));
            } else if (name.equals("ClientCreditCard")) {
                client.setClientCreditCard(ClientCreditCardParser.getInstance().read(parser));
            } else if (name.equals("Inactive")) {
                client.setInactive(parseBoolean(readText(parser)));
            } else if (name.equals("HomeLocation")) {
                // HomeLocationParser reuses LocationParser's reading with HomeLocation as the
                // expected tag.
                client.setHomeLocation(HomeLocationParser.getInstance().read(parser));
            } else if (name.equals("LiabilityRelease")) {
                client.setLiabilityRelease(parseBoolean(readText(parser)));
            } else {
                skipElement(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, getElementName());
        return client;
    }

    /**
     * Returning the tag name from a method lets a subclass parse the same fields under another
     * element name.
     */
    protected String getElementName() {
        return "Client";
    }
}
