/*
 * Queries GetBookableItems for one session type between two dates and parses the reply with
 * BookableItemsParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.BookableItemsParser;
import com.weldaza.fma.model.GetBookableItemsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the times the staff can be booked for a session type between two dates.
 */
public class BookableItemsRequest extends SoapRequest<String, GetBookableItemsResponse> {

    public BookableItemsRequest(Integer sessionTypeId, Date startDate, Date endDate, Response.ErrorListener errorListener, Response.Listener<GetBookableItemsResponse> listener) {
        // Sends a SessionTypeIDs list holding at most one int, then StartDate and EndDate. Any
        // null argument simply drops its element, so a null session type sends no SessionTypeIDs
        // at all.
        super("GetBookableItems", SoapEnvelope.list("SessionTypeIDs", "int", sessionTypeId) + SoapEnvelope.element("StartDate", startDate)
                + SoapEnvelope.element("EndDate", endDate), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetBookableItems";
    }

    @Override
    protected BaseResponseParser<GetBookableItemsResponse> createResponseParser() {
        return BookableItemsParser.getInstance();
    }
}
