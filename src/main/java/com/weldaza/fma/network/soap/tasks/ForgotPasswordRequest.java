/*
 * Sends the SendUserNewPassword SOAP action with the given email as UserEmail. Its reply is read
 * by a parser defined inline, because the response carries only the fields of the base response
 * type.
 */
package com.weldaza.fma.network.soap.tasks;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.model.BaseMindBodyResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the studio to mail a new password to the member with this email.
 */
public class ForgotPasswordRequest extends SoapRequest<String, BaseMindBodyResponse> {

    public ForgotPasswordRequest(String email, Response.ErrorListener errorListener, Response.Listener<BaseMindBodyResponse> listener) {
        super("SendUserNewPassword", SoapEnvelope.element("UserEmail", email), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "SendUserNewPassword";
    }

    @Override
    protected BaseResponseParser<BaseMindBodyResponse> createResponseParser() {
        // A new anonymous parser is made for each request. parseChild returns false for each child
        // name, newResponse gives a plain BaseMindBodyResponse, and getResultName names the
        // SendUserNewPasswordResult element.
        return new BaseResponseParser<BaseMindBodyResponse>() {
            @Override
            protected boolean parseChild(String name, BaseMindBodyResponse response, XmlPullParser in) {
                return false;
            }

            @Override
            protected BaseMindBodyResponse newResponse() {
                return new BaseMindBodyResponse();
            }

            @Override
            public String getResultName() {
                return "SendUserNewPasswordResult";
            }
        };
    }
}
