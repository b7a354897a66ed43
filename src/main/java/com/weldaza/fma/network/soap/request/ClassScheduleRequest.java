/*
 * Queries GetClassSchedules for one class description between two dates and parses the reply with
 * GetClassSchedulesResponseParser.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClassSchedulesResponseParser;
import com.weldaza.fma.model.GetClassScheduleResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the schedules of a class type between two dates.
 */
public class ClassScheduleRequest extends SoapRequest<String, GetClassScheduleResponse> {

    public ClassScheduleRequest(Integer classTypeId, Date startDate, Date endDate, Response.ErrorListener errorListener, Response.Listener<GetClassScheduleResponse> listener) {
        // The dates go out as StartDate and EndDate, formatted yyyy-MM-dd'T'HH:mm:ss. A null date
        // or class type ID leaves its element out of the Request.
        super("GetClassSchedules", SoapEnvelope.list("ClassDescriptionIDs", "int", classTypeId) + SoapEnvelope.element("StartDate", startDate) + SoapEnvelope.element("EndDate", endDate), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetClassSchedules";
    }

    @Override
    protected BaseResponseParser<GetClassScheduleResponse> createResponseParser() {
        return GetClassSchedulesResponseParser.getInstance();
    }
}
