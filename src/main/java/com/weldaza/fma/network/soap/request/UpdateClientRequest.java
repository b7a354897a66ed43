/*
 * Builds the XML for an AddOrUpdateClients call from a client and a map of field names to values,
 * and parses the reply with AddOrUpdateClientParser. The client's ID picks the update action. Each
 * map entry becomes one element of the Client, except the card field, which is expanded from the
 * client's stored card.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.AddOrUpdateClientParser;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Map;

/**
 * Adds a client (no ID) or updates the given fields of one; the field "ClientCreditCard" sends the client's card.
 */
public class UpdateClientRequest extends SoapRequest<String, AddOrUpdateClientResponse> {

    public UpdateClientRequest(Client client, Map<String, String> fields,
                               Response.ErrorListener errorListener, Response.Listener<AddOrUpdateClientResponse> listener) {
        super("AddOrUpdateClients", clientXml(client, fields), errorListener, listener);
    }

    private static String clientXml(Client client, Map<String, String> fields) {
        // A null ID means a new client: UpdateAction becomes AddNew and the ID element is left
        // out. With ID 42, the action is Update and the element is <ID>42</ID>.
        StringBuilder sb = new StringBuilder(SoapEnvelope.element("UpdateAction", client.getId() == null ? "AddNew" : "Update"))
                .append("<Clients><Client>").append(SoapEnvelope.element("ID", client.getId()));
        // Fields are written in the map's own iteration order, and fields must not be null. For
        // {"FirstName": "Ann"}, the loop adds <FirstName>Ann</FirstName>, with the value escaped
        // by SoapEnvelope.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            ClientCreditCard card = client.getClientCreditCard();
            // Without a stored card, a ClientCreditCard key falls through to the else branch and
            // is written as a plain element holding the map's value.
            if ("ClientCreditCard".equals(field.getKey()) && card != null) {
                sb.append("<ClientCreditCard>").append(SoapEnvelope.element("CardType", card.getCardType()))
                        .append(SoapEnvelope.element("CardNumber", card.getLastFour())).append(SoapEnvelope.element("CardHolder", card.getCardHolder()))
                        .append(SoapEnvelope.element("ExpMonth", card.getExpMonth())).append(SoapEnvelope.element("ExpYear", card.getExpYear()))
                        .append(SoapEnvelope.element("Address", card.getAddress())).append(SoapEnvelope.element("City", card.getCity()))
                        .append(SoapEnvelope.element("State", card.getState())).append(SoapEnvelope.element("PostalCode", card.getPostalCode()))
                        .append("</ClientCreditCard>");
            } else {
                // A null value yields no element, so that field is not sent.
                sb.append(SoapEnvelope.element(field.getKey(), field.getValue()));
            }
        }
        return sb.append("</Client></Clients>").toString();
    }

    @Override
    protected String getSoapAction() {
        return "AddOrUpdateClients";
    }

    @Override
    protected BaseResponseParser<AddOrUpdateClientResponse> createResponseParser() {
        return AddOrUpdateClientParser.getInstance();
    }
}
