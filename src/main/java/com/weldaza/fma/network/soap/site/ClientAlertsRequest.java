/*
 * Calls the generic FunctionDataXml SOAP action, naming BMA_GetClientAlerts in its FunctionName
 * element; that one element is the whole argument part of the body. The reply is read into a
 * billing-info-required response by the shared StudioBillingInfoParser instance.
 */
package com.weldaza.fma.network.soap.site;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.StudioBillingInfoParser;
import com.weldaza.fma.model.GetStudioBillingInfoRequiredResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the alerts the studio shows its clients (e.g. missing billing info).
 */
public class ClientAlertsRequest extends SoapRequest<String, GetStudioBillingInfoRequiredResponse> {

    public ClientAlertsRequest(Response.ErrorListener errorListener, Response.Listener<GetStudioBillingInfoRequiredResponse> listener) {
        super("FunctionDataXml", SoapEnvelope.element("FunctionName", "BMA_GetClientAlerts"), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "FunctionDataXml";
    }

    @Override
    protected BaseResponseParser<GetStudioBillingInfoRequiredResponse> createResponseParser() {
        // One parser instance is shared by every request of this kind, not created per call.
        return StudioBillingInfoParser.getInstance();
    }
}
