/*
 * Builds Volley requests for class actions: waitlist entries, bookings, payment status, class
 * lookups and service categories. Each method picks a URL from ApiEndpoints, mostly keyed by the
 * current user's id from ApiManager. It adds headers from siteAuthHeaders for the given site, then
 * hands these with the response type and listeners to the shared ApiManager. Each method returns
 * the request it gets back, and the class keeps no state beyond that manager reference.
 */
package app.api.request;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.weldaza.fma.Application;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.ClassPaymentStatus;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.FavoriteClass;
import com.galrelor.domain.ServiceCategory;
import com.galrelor.domain.apiModels.AddClientToClassModel;

import app.api.ApiEndpoints;

import java.util.Calendar;

public class ClassApi {
    private ApiManager api;

    public ClassApi(ApiManager api) {
        Application app = Application.requireInstance();
        this.api = api;
    }

    /**
     * Sends a DELETE to the waitlist entry URL for the current user and classId; Void.class is the
     * response type, so listeners receive Void.
     */
    public BaseApiRequest<Void> removeVisit(
        int classId,
        String siteId,
        Listener<Void> listener,
        ErrorListener errorListener
    ) {
        return api.createRequestWithoutBody(
            Method.DELETE,
            ApiEndpoints.waitlistEntryUrl(ApiManager.getCurrentUser().getId(), classId),
            Void.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener
        );
    }



    /**
     * Posts an AddClientToClassModel wrapping classId to the current user's waitlist URL.
     * addBooking posts the same model type, so only the endpoint tells the two calls apart.
     */
    public BaseApiRequest<Void> toggleFavorite(
        final String siteId,
        long classId,
        final Listener<Void> listener,
        final ErrorListener errorListener) {
        AddClientToClassModel addClientToClassModel = new AddClientToClassModel(classId);

        return api.postRequest(
            Method.POST,
            ApiEndpoints.waitlistUrl(ApiManager.getCurrentUser().getId()),
            Void.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            addClientToClassModel,
            listener,
            errorListener);
    }

    /**
     * Takes the booking id, not the class id, and deletes through the user's visit URL;
     * VisitApi.getVisitCancelModel reads the same URL shape with GET.
     */
    public BaseApiRequest<Void> removeBooking(
        final String siteId,
        long classBookingId,
        final Listener<Void> listener,
        final ErrorListener errorListener) {

        return api.createRequestWithoutBody(
            Method.DELETE,
            ApiEndpoints.visitUrl(ApiManager.getCurrentUser().getId(), classBookingId),
            Void.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }

    public BaseApiRequest<Void> addBooking(
        final String siteId,
        long classId,
        final Listener<Void> listener,
        final ErrorListener errorListener) {

        AddClientToClassModel addClientToClassModel = new AddClientToClassModel(classId);
        return api.postRequest(
            Method.POST,
            ApiEndpoints.userVisitsUrl(ApiManager.getCurrentUser().getId()),
            Void.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            addClientToClassModel,
            listener,
            errorListener);
    }

    public BaseApiRequest<ClassPaymentStatus> getPaymentStatus(
        final ClassTypeObject classTypeObject,
        final Listener<ClassPaymentStatus> listener,
        final ErrorListener errorListener) {
        // The site comes from the class's own location rather than a parameter; String.valueOf
        // turns, for example, 42 into "42" for siteAuthHeaders.
        final String siteId = String.valueOf(classTypeObject.getLocation().getSiteId());
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.paymentStatusUrl(classTypeObject.getId(),
                ApiManager.getCurrentUser().getId()),
            ClassPaymentStatus.class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }

    public BaseApiRequest<FavoriteClass[]> getFavoriteClasses(
        final String siteId,
        final String searchText,
        final Calendar startDate,
        final Calendar endDate,
        final int[] locationIds,
        final Integer limit,
        final Integer offset,
        final Listener<FavoriteClass[]> listener,
        final ErrorListener errorListener) {

        // the user id is passed along when a user is available, otherwise 0
        int userId = 0;
        if (ApiManager.getCurrentUser() != null) {
            userId = ApiManager.getCurrentUser().getId();
        }

        // By position, classesUrl gets search text, limit, offset, location ids, a null class id,
        // the date range, the user id and a final false flag.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.classesUrl(searchText, limit,offset, locationIds, null,
                startDate, endDate, userId, false),
            FavoriteClass[].class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }

    /**
     * Same-named overload that drops every search filter and forwards typeId as the class id to
     * getClassById.
     */
    public BaseApiRequest<FavoriteClass[]> getFavoriteClasses(
        final String siteId,
        final int typeId,
        final Listener<FavoriteClass[]> listener,
        final ErrorListener errorListener) {
        return getClassById(siteId, typeId, listener, errorListener);
    }

    public BaseApiRequest<FavoriteClass[]> getClassById(
        final String siteId,
        final int classId,
        final Listener<FavoriteClass[]> listener,
        final ErrorListener errorListener) {
        // Unlike the search overload, this reads the user id without a null check, so a current
        // user must be set. Apart from the class id and user id slots, every other classesUrl
        // argument is null, including the last one.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.classesUrl(null, null, null, null, classId, null, null, ApiManager.getCurrentUser().getId(), null),
            FavoriteClass[].class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }

    public ApiRequest<ServiceCategory[]> getServiceCategories(
        final String siteId,
        final Listener<ServiceCategory []> listener,
        final ErrorListener errorListener) {

        // Service categories come from one fixed URL; only the headers change with siteId.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.activeServiceCategoriesUrl(),
            ServiceCategory[].class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }
}
