/*
 * Queries GetClasses for one class description between two date-times, asking the server to hide
 * workshops and canceled classes as requested, and parses the reply with a filtering
 * GetClassesResponseParser.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClassesResponseParser;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the classes of a class type between two dates.
 */
public class ClassListRequest extends SoapRequest<String, GetClassesResponse> {

    /**
     * Kept because the response parser is made later, in createResponseParser, and needs the same
     * workshop setting that was sent to the server.
     */
    private final boolean hideWorkshops;

    public ClassListRequest(boolean hideWorkshops, boolean hideCanceledClasses, Date startDate, Date endDate, Integer classTypeId, Response.ErrorListener errorListener, Response.Listener<GetClassesResponse> listener) {
        super("GetClasses", SoapEnvelope.list("ClassDescriptionIDs", "int", classTypeId) + SoapEnvelope.element("StartDateTime", startDate) + SoapEnvelope.element("EndDateTime", endDate)
                + SoapEnvelope.element("HideWorkshops", hideWorkshops) + SoapEnvelope.element("HideCanceledClasses", hideCanceledClasses), errorListener, listener);
        this.hideWorkshops = hideWorkshops;
    }

    @Override
    protected String getSoapAction() {
        return "GetClasses";
    }

    @Override
    protected BaseResponseParser<GetClassesResponse> createResponseParser() {
        // The parser gets this request's hideWorkshops value, so its filtering matches what the
        // server was asked to hide.
        return GetClassesResponseParser.withFilter(true, hideWorkshops);
    }
}
