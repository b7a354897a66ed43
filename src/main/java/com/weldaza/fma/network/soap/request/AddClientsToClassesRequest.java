/*
 * Builds the SOAP parameters for an AddClientsToClasses call and hands the reply to
 * AddClientsToClassesParser; the action name is given twice, once to the constructor and once by
 * getSoapAction, and both spell the same name.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.AddClientsToClassesParser;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Books the signed-in client into the classes, or onto their waitlists.
 */
public class AddClientsToClassesRequest extends SoapRequest<String, AddClientsToClassesResponse> {

    public AddClientsToClassesRequest(Integer[] classIds, boolean waitlist, boolean sendEmail,
                                      Response.ErrorListener errorListener, Response.Listener<AddClientsToClassesResponse> listener) {
        // Casting to Object[] passes the array itself as the varargs values rather than as one
        // item. Null or empty IDs are skipped, so {101, null, 102} gives
        // <ClassIDs><int>101</int><int>102</int></ClassIDs>, and an all-null array adds no
        // ClassIDs element.
        super("AddClientsToClasses", SoapEnvelope.list("ClassIDs", "int", (Object[]) classIds)
                + SoapEnvelope.element("Waitlist", waitlist) + SoapEnvelope.element("SendEmail", sendEmail), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "AddClientsToClasses";
    }

    @Override
    protected BaseResponseParser<AddClientsToClassesResponse> createResponseParser() {
        return AddClientsToClassesParser.getInstance();
    }
}
