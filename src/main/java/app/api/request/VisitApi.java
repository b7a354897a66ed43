/*
 * Builds requests for one of the current user's visits: a DELETE that cancels it and a GET that
 * loads its cancel details. Both take the user id from SessionManager and headers from
 * siteAuthHeaders.
 */
package app.api.request;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.weldaza.fma.Application;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.domain.apiModels.VisitCancelModel;

import app.session.SessionManager;
import app.api.ApiEndpoints;

public class VisitApi {
    private ApiManager api;

    public VisitApi(ApiManager api) {
        Application app = Application.requireInstance();
        this.api = api;
    }

    public void cancelVisit(
        long visitId,
        String siteId,
        Listener<Void> listener,
        ErrorListener errorListener
    ) {
        // Cancelling uses cancelAppointmentUrl for the user and visitId, not the visit URL that
        // getVisitCancelModel reads.
        api.createRequestWithoutBody(
            Method.DELETE,
            ApiEndpoints.cancelAppointmentUrl(SessionManager.getCurrentUser().getId(),
                visitId),
            Void.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener
        );
    }

    /**
     * Parses the visit URL's body into VisitCancelModel; ClassApi.removeBooking sends a DELETE to
     * this same URL shape.
     */
    public ApiRequest<VisitCancelModel> getVisitCancelModel(
        String siteId,
        long visitId,
        Listener<VisitCancelModel> listener,
        ErrorListener errorListener) {
        return api.createRequestWithoutBody(
            Method.GET,
            ApiEndpoints.visitUrl(SessionManager.getCurrentUser().getId(), visitId),
            VisitCancelModel.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }
}
