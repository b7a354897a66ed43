/*
 * Queries GetServices for services sold online, filtered in one of three ways: by class, by an
 * appointment's session type and staff, or by program IDs. Each constructor adds SellOnline true,
 * and the reply goes to GetServicesParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetServicesParser;
import com.weldaza.fma.model.GetServicesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import com.weldaza.fma.model.Appointment;

/**
 * Lists the services sold online: those that pay for a class, an appointment, or the given service categories.
 */
public class GetServicesRequest extends SoapRequest<String, GetServicesResponse> {

    public GetServicesRequest(Integer classId, Response.ErrorListener errorListener, Response.Listener<GetServicesResponse> listener) {
        super("GetServices", SoapEnvelope.element("ClassID", classId) + SoapEnvelope.element("SellOnline", true), errorListener, listener);
    }

    public GetServicesRequest(Appointment appointment, Response.ErrorListener errorListener, Response.Listener<GetServicesResponse> listener) {
        // A missing session type or staff drops its element, so the query may filter by only one
        // of them or by neither; the appointment itself must not be null.
        super("GetServices", SoapEnvelope.list("SessionTypeIDs", "int", appointment.getSessionType() == null ? null : appointment.getSessionType().getId())
                + SoapEnvelope.element("StaffID", appointment.getStaff() == null ? null : appointment.getStaff().getId()) + SoapEnvelope.element("SellOnline", true), errorListener, listener);
    }

    public GetServicesRequest(String[] serviceCategoryIds, Response.ErrorListener errorListener, Response.Listener<GetServicesResponse> listener) {
        // The category IDs are sent as ProgramIDs items, and empty strings are skipped, so {"3",
        // "", "8"} gives <ProgramIDs><int>3</int><int>8</int></ProgramIDs>.
        super("GetServices", SoapEnvelope.list("ProgramIDs", "int", (Object[]) serviceCategoryIds) + SoapEnvelope.element("SellOnline", true), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetServices";
    }

    @Override
    protected BaseResponseParser<GetServicesResponse> createResponseParser() {
        return GetServicesParser.getInstance();
    }
}
