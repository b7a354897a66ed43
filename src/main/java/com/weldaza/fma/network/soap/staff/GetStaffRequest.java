/*
 * Sends the GetStaff SOAP action with a start time and a list of staff filters, and reads the
 * reply with the shared GetStaffParser instance.
 */
package com.weldaza.fma.network.soap.staff;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetStaffParser;
import com.weldaza.fma.model.GetStaffResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the staff members matching the filters (e.g. ClassInstructor) from a date on.
 */
public class GetStaffRequest extends SoapRequest<String, GetStaffResponse> {

    public GetStaffRequest(Date startDateTime, String[] filters, Response.ErrorListener errorListener, Response.Listener<GetStaffResponse> listener) {
        // StartDateTime comes first, followed by a Filters list with one StaffFilter item per
        // array entry. The Object[] cast spreads the array into the varargs. For example,
        // {"ClassInstructor"} gives one item.
        super("GetStaff", SoapEnvelope.element("StartDateTime", startDateTime) + SoapEnvelope.list("Filters", "StaffFilter", (Object[]) filters), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetStaff";
    }

    @Override
    protected BaseResponseParser<GetStaffResponse> createResponseParser() {
        return GetStaffParser.getInstance();
    }
}
