/*
 * Wraps the backend's user, region, visit and billing endpoints as Volley requests. Requests are
 * dispatched in three ways: added directly to the RequestQueue, passed to
 * ApiManager.enqueueRequest with a Context, or built by ApiManager.createRequestWithoutBody.
 * Headers depend on the flow. Sign-up calls use a token plus site id, site calls use site auth or
 * client headers, some calls use token headers from SessionManager, and the rest use the session
 * auth headers. The current user's id is read through getCurrentUser, which substitutes an empty
 * User when no one is signed in. Several methods return the built request so callers can hold or
 * cancel it.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.core.data.remote.model.ApiResult;
import com.weldaza.fma.core.data.remote.model.Visit;
import com.google.gson.reflect.TypeToken;
import com.galrelor.android.api.sales.model.payments.BillingInfoItem;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.EngageUser;
import com.galrelor.domain.ThirdPartyProviderSignUpModel;
import com.galrelor.domain.Token;
import com.galrelor.domain.User;
import com.galrelor.domain.UserSite;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.WorldRegionProvince;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.api.ApiEndpoints;
import app.session.SessionManager;

import java.lang.reflect.Type;
import java.util.Map;

@Instrumented
public class UserApi {

    private ApiManager apiClient;
    /**
     * Initialized when the object is constructed, so creating a UserApi needs
     * Application.requireInstance() to succeed; used as the Context for enqueueRequest.
     */
    private Context appContext = Application.requireInstance();

    public UserApi(ApiManager apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Posts the EngageUser as JSON, authorized by the given token scoped to subscriberId, and maps
     * the reply to a User.
     */
    public void convertEngageUser(String subscriberId, Token token, EngageUser user,
                                 Response.Listener<User> listener, Response.ErrorListener errorListener) {
        BaseApiRequest<User> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.engageCreateUrl(),
                User.class,
                ApiEndpoints.tokenHeadersForSite(token, subscriberId),
                GsonInstrumentation.toJson(apiClient.getGson(), user),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    /**
     * The server reply is parsed as a bare Integer, and the listener receives that value.
     */
    public void createUser(String subscriberId, User userModel, Token token,
                           final Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        BaseApiRequest<Integer> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.userRootUrl(),
                Integer.class,
                ApiEndpoints.tokenHeadersForSite(token, subscriberId),
                GsonInstrumentation.toJson(apiClient.getGson(), userModel),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public void addUserToSite(String siteId, Token token, final Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // The body is only the access token serialized as a JSON string by JsonParser; the token
        // object is not sent as the headers, which come from siteAuthHeaders for siteId.
        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.syncProfileUrl(),
                Void.class,
                ApiEndpoints.siteAuthHeaders(siteId),
                JsonParser.toJsonString(token.getAccessToken()),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public void fetchCurrentUser(Response.Listener<User> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<User> request = new BaseApiRequest<>(
                Request.Method.GET,
                ApiEndpoints.userUrl(),
                User.class,
                ApiEndpoints.authHeaders(),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());

        // Sent through enqueueRequest with the application context rather than straight to the
        // queue.
        apiClient.enqueueRequest(request, appContext);
    }

    /**
     * Returns the request produced by createRequestWithoutBody, so the caller can keep a handle to
     * it.
     */
    public BaseApiRequest getUserSites(Response.Listener<UserSite[]> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<UserSite[]> request = apiClient.createRequestWithoutBody(
                Request.Method.GET,
                ApiEndpoints.siteListUrl(),
                UserSite[].class,
                ApiEndpoints.authHeaders(),
                listener,
                errorListener);

        return request;
    }

    public void syncUser(Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // getCurrentUser never returns null, so this line cannot fail on a missing session; a
        // substituted empty User supplies its own id.
        int userId = getCurrentUser().getId();

        // An id of 0 is refused locally. The error listener is called synchronously with an
        // "Invalid User" VolleyError, and no request is sent. With a null errorListener the method
        // simply returns.
        if (userId == 0) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("Invalid User"));
            }
            return;
        }

        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.userSyncUrl(userId),
                Void.class,
                ApiEndpoints.authHeaders(),
                "", listener, errorListener);

        // The sync endpoint's reply may have an empty body, and this flag allows that for a Void
        // response.
        request.setAllowEmptyResponse(true);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public void signUpWithThirdPartyProvider(String subscriberId, Token token, ThirdPartyProviderSignUpModel.TypeEnum type, String authToken,
                                 final Response.Listener<ThirdPartyProviderSignUpModel> listener, Response.ErrorListener errorListener) {
        // The provider type and its auth token are wrapped in a model that is both the request
        // body and the expected response type.
        ThirdPartyProviderSignUpModel model = new ThirdPartyProviderSignUpModel(type, authToken);

        BaseApiRequest<ThirdPartyProviderSignUpModel> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.thirdPartySignUpUrl(),
                ThirdPartyProviderSignUpModel.class,
                ApiEndpoints.tokenHeadersForSite(token, subscriberId),
                GsonInstrumentation.toJson(apiClient.getGson(), model),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public Request<WorldRegionCountry[]> fetchCountries(Response.Listener<WorldRegionCountry[]> listener, Response.ErrorListener errorListener) {
        // The token is read from the session at call time, and tokenHeaders is built from it.
        Token token = SessionManager.getCurrentToken();

        BaseApiRequest<WorldRegionCountry[]> request = new BaseApiRequest<>(
                Request.Method.GET,
                ApiEndpoints.worldRegionsCountryUrl(),
                WorldRegionCountry[].class,
                ApiEndpoints.tokenHeaders(token),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.enqueueRequest(request, appContext);
        // The request is marked cacheable after the enqueueRequest call and then returned to the
        // caller.
        request.setShouldCache(true);
        return request;
    }

    public Request<WorldRegionCountry[]> getCountries(Response.Listener<WorldRegionCountry[]> listener, Response.ErrorListener errorListener) {
        // Alias for fetchCountries with identical behaviour and return value.
        return fetchCountries(listener, errorListener);
    }

    public void fetchUserForSite(long userId, Long siteId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.userVerifyUrl(userId),
                Void.class,
                ApiEndpoints.siteAuthHeaders(String.valueOf(siteId)),
                "",
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.enqueueRequest(request, appContext);
    }

    /**
     * Overloads the four-argument createUser but sends a PUT to the current user's detail URL
     * instead of creating an account. It disables caching and returns the request.
     */
    public Request<Void> createUser(User user, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.PUT,
                ApiEndpoints.userDetailUrl(getCurrentUser().getId()),
                Void.class,
                ApiEndpoints.authHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(), user),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());
        request.setShouldCache(false);


        apiClient.enqueueRequest(request, appContext);
        return request;
    }

    public void getBillingInfoItems(Response.Listener<BillingInfoItem[]> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(
                Request.Method.GET,
                ApiEndpoints.billingInfoUrl(getCurrentUser().getId()),
                BillingInfoItem[].class,
                ApiEndpoints.authHeaders(),
                listener,
                errorListener);
    }

    public void removePaymentMethod(long siteId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        apiClient.createRequestWithoutBody(
                BaseApiRequest.Method.DELETE,
                ApiEndpoints.billingInfoEntryUrl(getCurrentUser().getId(), siteId),
                Void.class,
                ApiEndpoints.authHeaders(),
                listener,
                errorListener);
    }

    public void requestPasswordReset(String subscriberId, String code, Token token, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // The code string is sent as the raw body without Gson, under client headers for
        // subscriberId. The request gets no activity tag, so cancelling by tag does not reach it.
        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.changePasswordUrl(),
                Void.class,
                ApiEndpoints.clientHeadersForSite(subscriberId),
                code,
                listener, errorListener);

        apiClient.getRequestQueue().add(request);
    }

    /**
     * Expects no payload; the lookup result reaches the caller only as success or error on the
     * listeners.
     */
    public void lookupUserByEmail(String currentEmail, Token token, final Response.Listener<Void> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<Void> request = new BaseApiRequest<>(
                Request.Method.GET,
                ApiEndpoints.usersByEmailUrl(currentEmail),
                Void.class,
                ApiEndpoints.tokenHeaders(token),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public Request<WorldRegionProvince[]> getProvinces(WorldRegionCountry country, Response.Listener<WorldRegionProvince[]> listener, Response.ErrorListener errorListener) {
        Token token = SessionManager.getCurrentToken();

        BaseApiRequest<WorldRegionProvince[]> request = new BaseApiRequest<>(
                Request.Method.GET,
                ApiEndpoints.provincesUrl(country.getId()),
                WorldRegionProvince[].class,
                ApiEndpoints.tokenHeaders(token),
                listener,
                errorListener);

        request.setTag(ApiManager.getActivity());
        request.setShouldCache(true);

        // Unlike fetchCountries, the current activity is passed as the Context here instead of
        // appContext.
        apiClient.enqueueRequest(request, ApiManager.getActivity());

        return request;
    }

    public Request<ApiResult<Visit>> fetchUserData( Map<String, Object> params,
            Response.Listener<ApiResult<Visit>> listener, Response.ErrorListener errorListener) {
        // Gson cannot recover ApiResult<Visit> from a class literal because of erasure;
        // TypeToken.getParameterized builds the full generic Type for this BaseApiRequest
        // constructor.
        Type responseType = TypeToken.getParameterized(ApiResult.class, Visit.class).getType();

        BaseApiRequest<ApiResult<Visit>> request = new BaseApiRequest<>(
                Request.Method.GET,
                ApiEndpoints.visitsUrl(SessionManager.getCurrentUser().getId(), params),
                ApiEndpoints.tokenHeaders(SessionManager.getCurrentToken()),
                responseType, listener,
                errorListener);

        request.setTag(ApiManager.getActivity());
        request.setShouldCache(false);

        apiClient.enqueueRequest(request, ApiManager.getActivity());

        return request;
    }

    /**
     * Never returns null: without a session user it returns a new User, which is not stored back
     * into the session.
     */
    public User getCurrentUser() {
        User user = SessionManager.getCurrentUser();
        if (user == null) {
            user = new User();
        }
        return user;
    }
}
