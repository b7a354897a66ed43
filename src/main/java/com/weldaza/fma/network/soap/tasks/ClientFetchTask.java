/*
 * Sends the GetClients SOAP action, whose only argument is the AllowUserAdd flag, and reads the
 * reply with the shared GetClientsResponseParser. The three constructors differ only in how that
 * flag is chosen and in argument order.
 */
package com.weldaza.fma.network.soap.tasks;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClientsResponseParser;
import com.weldaza.fma.model.GetClientsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Fetches the signed-in member's client record at the site; with allowUserAdd a member who is not yet a client there is added.
 */
public class ClientFetchTask extends SoapRequest<String, GetClientsResponse> {

    public ClientFetchTask(boolean freshData, Response.ErrorListener errorListener, Response.Listener<GetClientsResponse> listener) {
        // This form always sends AllowUserAdd false, whatever the caller passes.
        super("GetClients", SoapEnvelope.element("AllowUserAdd", false), errorListener, listener);
    }

    public ClientFetchTask(boolean freshData, boolean allowUserAdd, Response.ErrorListener errorListener, Response.Listener<GetClientsResponse> listener) {
        // The caller's allowUserAdd goes straight into the AllowUserAdd element.
        super("GetClients", SoapEnvelope.element("AllowUserAdd", allowUserAdd), errorListener, listener);
    }

    public ClientFetchTask(Response.ErrorListener errorListener, Response.Listener<GetClientsResponse> listener, boolean freshData, boolean allowUserAdd) {
        // Same request as the four-argument form above; only the argument order differs.
        this(freshData, allowUserAdd, errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetClients";
    }

    @Override
    protected BaseResponseParser<GetClientsResponse> createResponseParser() {
        return GetClientsResponseParser.getInstance();
    }
}
