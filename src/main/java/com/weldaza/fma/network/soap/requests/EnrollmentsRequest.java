/*
 * Queries GetEnrollments from a start date for a set of programs. It carries an
 * EnrollmentQueryParams object rather than a ready-made String, and overrides buildRequestBody to
 * turn that object into the envelope itself, with the site's credentials. The reply goes to
 * GetEnrollmentsParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetEnrollmentsParser;
import com.weldaza.fma.data.SiteContact;
import com.weldaza.fma.model.GetEnrollmentsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;
import com.weldaza.fma.network.soap.requests.filter.params.EnrollmentQueryParams;

import java.util.Date;

/**
 * Lists the enrollments (workshops, courses) of the programs from a date on.
 */
public class EnrollmentsRequest extends SoapRequest<EnrollmentQueryParams, GetEnrollmentsResponse> {

    public EnrollmentsRequest(Date startDate, String programIds,
                              Response.ErrorListener errorListener, Response.Listener<GetEnrollmentsResponse> listener) {
        super("GetEnrollments", new EnrollmentQueryParams(startDate, programIds), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetEnrollments";
    }

    @Override
    protected String buildRequestBody(SiteContact siteContact, EnrollmentQueryParams params) {
        // Taking the action from getSoapAction() keeps the envelope's action element in step with
        // the declared action. Null or empty program IDs are skipped, a null start date omits
        // StartDate, and a null siteContact omits SourceCredentials.
        return SoapEnvelope.build(getSoapAction(), siteContact, SoapEnvelope.list("ProgramIDs", "int", (Object[]) params.getProgramIds())
                + SoapEnvelope.element("StartDate", params.getStartDate()));
    }

    @Override
    protected BaseResponseParser<GetEnrollmentsResponse> createResponseParser() {
        return GetEnrollmentsParser.getInstance();
    }
}
