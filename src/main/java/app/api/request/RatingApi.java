/*
 * Wraps the backend's review endpoints as asynchronous Volley calls. Each one delegates to the
 * shared ApiManager with a URL from ApiEndpoints, the session auth headers and the class Gson
 * should map the response to. No method returns anything, so results and failures arrive only
 * through the listener pair passed in. Reads go through createRequestWithoutBody, and writes go
 * through postRequest with either an empty string or a VisitReview as the body.
 */
package app.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.Application;
import com.galrelor.domain.Rating;
import com.galrelor.domain.UserRelationToReview;
import com.galrelor.domain.apiModels.VisitReview;

import app.api.ApiEndpoints;
import app.session.SessionManager;

public class RatingApi {

    private ApiManager apiClient;

    public RatingApi(ApiManager apiClient) {
        // The returned instance is discarded; the call is made only so that creating a RatingApi
        // requires it to succeed first.
        Application.requireInstance();
        this.apiClient = apiClient;
    }

    /**
     * rangeStart and rangeEnd are passed to reviewsPageUrl unchecked, so an inverted or negative
     * range is left for the server to handle; the response is parsed as a Rating array.
     */
    public void getRatings(int siteId, int rangeStart, int rangeEnd, final Response.Listener<Rating[]> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(Request.Method.GET,
                ApiEndpoints.reviewsPageUrl(siteId, rangeStart, rangeEnd),
                Rating[].class,
                ApiEndpoints.authHeaders(),
                listener, errorListener);
    }

    /**
     * Sends a POST with an empty-string body to the URL built by reviewDownvoteUrl; the Void
     * listener receives no payload.
     */
    public void deleteRating(long reviewId, final Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        apiClient.postRequest(Request.Method.POST,
                ApiEndpoints.reviewDownvoteUrl(reviewId),
                Void.class,
                ApiEndpoints.authHeaders(),
                "",
                listener, errorListener);
    }

    /**
     * Fetches one review by id and maps the body to a single Rating.
     */
    public void getRating(long reviewId, final Response.Listener<Rating> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(Request.Method.GET,
                ApiEndpoints.reviewUrl(reviewId),
                Rating.class,
                ApiEndpoints.authHeaders(),
                listener, errorListener);
    }

    public void getUserRelationToReview(long reviewId, final Response.Listener<UserRelationToReview> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(Request.Method.GET,
                ApiEndpoints.reviewStatusUrl(reviewId),
                UserRelationToReview.class,
                ApiEndpoints.authHeaders(),
                listener, errorListener);
    }

    /**
     * Same shape as deleteRating, but targets the URL built by reviewUpvoteUrl.
     */
    public void flagReview(long reviewId, final Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        apiClient.postRequest(Request.Method.POST,
                ApiEndpoints.reviewUpvoteUrl(reviewId),
                Void.class,
                ApiEndpoints.authHeaders(),
                "",
                listener, errorListener);
    }

    /**
     * The VisitReview object itself is handed to postRequest as the body, unlike the empty-string
     * bodies used elsewhere in this class.
     */
    public void submitReview(VisitReview visitReview, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        apiClient.postRequest(Request.Method.POST,
                ApiEndpoints.reviewsBaseUrl(),
                Void.class,
                ApiEndpoints.authHeaders(),
                visitReview,
                listener, errorListener);
    }

    /**
     * Uses DELETE with no body against reviewByIdUrl.
     */
    public void cancelRating(long reviewId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(Request.Method.DELETE,
                ApiEndpoints.reviewByIdUrl(reviewId),
                Void.class,
                ApiEndpoints.authHeaders(),
                listener, errorListener);
    }

    public void getUserRatings(final Response.Listener<Rating[]> listener, Response.ErrorListener errorListener) {
        // With no session user the id stays 0 and the request is still sent with 0 in the URL,
        // whereas UserApi.syncUser rejects an id of 0 locally.
        int userId = 0;
        if(SessionManager.getCurrentUser() != null){
            userId = SessionManager.getCurrentUser().getId();
        }

        apiClient.createRequestWithoutBody(Request.Method.GET,
                ApiEndpoints.reviewsUrl(userId),
                Rating[].class,
                ApiEndpoints.authHeaders(),
                listener, errorListener);
    }
}
