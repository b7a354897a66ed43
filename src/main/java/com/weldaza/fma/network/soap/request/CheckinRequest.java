/*
 * Marks one visit as signed in through UpdateClientVisits and reads the reply with
 * UpdateClientVisitsParser.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.UpdateClientVisitsParser;
import com.weldaza.fma.model.UpdateClientVisitsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Signs the client in to a visit.
 */
public class CheckinRequest extends SoapRequest<String, UpdateClientVisitsResponse> {

    public CheckinRequest(long visitId, Response.ErrorListener errorListener, Response.Listener<UpdateClientVisitsResponse> listener) {
        // The primitive visitId is never null, so the ID element is always present; for visit 7
        // the fragment is <Visits><Visit><ID>7</ID><SignedIn>true</SignedIn></Visit></Visits>.
        super("UpdateClientVisits", "<Visits><Visit>" + SoapEnvelope.element("ID", visitId) + SoapEnvelope.element("SignedIn", true) + "</Visit></Visits>", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "UpdateClientVisits";
    }

    @Override
    protected BaseResponseParser<UpdateClientVisitsResponse> createResponseParser() {
        return UpdateClientVisitsParser.getInstance();
    }
}
