/*
 * Builds the GET request that lists enrollments for a site, filtered by enrollment id, dates,
 * locations, areas and paging, and returns it with Enrollment[] as the response type.
 */
package app.api.request;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.Enrollment;

import app.api.ApiEndpoints;

import java.util.Calendar;

public class EnrollmentApi {
    private ApiManager api;

    public EnrollmentApi(ApiManager api) {
        this.api = api;
    }

    public BaseApiRequest<Enrollment[]> getEnrollments(
        final String siteId,
        final Integer enrollmentId,
        final Calendar startDate,
        final Calendar endDate,
        final int[] locationIds,
        final Integer limit,
        final Integer[] areas,
        final Integer offset,
        final Listener<Enrollment[]> listener,
        final ErrorListener errorListener) {

        // the user id is passed along when a user is available, otherwise 0
        int userId = 0;
        if (ApiManager.getCurrentUser() != null) {
            userId = ApiManager.getCurrentUser().getId();
        }

        // Arguments are reordered into enrollmentUrl's order: id, limit, locations, areas, offset,
        // dates, then user id. Keep positions aligned when adding a filter.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.enrollmentUrl(enrollmentId, limit, locationIds, areas, offset, startDate, endDate, userId),
            Enrollment[].class,
            ApiEndpoints.siteAuthHeaders(siteId),
            listener,
            errorListener);
    }
}
