/*
 * Builds the SOAP call that fetches the client's purchases between a start and an end date, and
 * hands the reply to the purchases parser, which yields a GetPurchasesResponse.
 */
package com.weldaza.fma.network.api.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetPurchasesParser;
import com.weldaza.fma.model.GetPurchasesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists what the signed-in client bought between two dates.
 */
public class PurchaseHistoryRequest extends SoapRequest<String, GetPurchasesResponse> {

    public PurchaseHistoryRequest(Date startDate, Date endDate, Response.ErrorListener errorListener, Response.Listener<GetPurchasesResponse> listener) {
        // The body holds a StartDate element followed by an EndDate element built from the two
        // arguments.
        super("GetClientPurchases", SoapEnvelope.element("StartDate", startDate) + SoapEnvelope.element("EndDate", endDate), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetClientPurchases";
    }

    @Override
    protected BaseResponseParser<GetPurchasesResponse> createResponseParser() {
        return GetPurchasesParser.getInstance();
    }
}
