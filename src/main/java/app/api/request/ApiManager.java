/*
 * Sends authenticated Volley requests and keeps the stored access token current while they are
 * sent. Callers build a request, and enqueueRequest reads the session token. It either sends the
 * request with a Bearer header, parks it in pendingRequests while a refresh is already running, or
 * fails it with a synthetic 401. fetchToken posts the refresh call and sets the shared refreshing
 * flag; finishTokenRefresh clears that flag, then replays the parked requests with the new token
 * and notifies registered token callbacks. One shared instance also lazily creates and caches the
 * per-area API objects and the Connect v3 client.
 */
package app.api.request;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api;
import com.weldaza.fma.server.api.json.connect.v3.config.ConnV3AccessParams;
import com.weldaza.fma.service.remote.EndpointProvider;
import com.weldaza.fma.util.AnalyticsTracker;
import com.google.gson.Gson;
import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.auth.AuthToken;
import com.galrelor.android.util.auth.TokenProvider;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.android.util.auth.TokenManager;
import com.galrelor.domain.RefreshTokenModel;
import com.galrelor.domain.Token;
import com.galrelor.domain.User;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.api.ApiEndpoints;
import app.api.ErrorChecks;
import app.session.SessionManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * Acts as the TokenProvider for its own requests and for the Connect v3 TokenManager, so all of
 * them share one refresh flag and one waiting list.
 */
@Instrumented
public class ApiManager implements TokenProvider {

    /**
     * Set by getInstance or by the public constructor; whichever ran last wins.
     */
    private static ApiManager instance;
    private RequestQueue requestQueue;
    /**
     * Requests held back while a refresh is in flight; emptied only by replayPendingRequests,
     * which either sends or fails every entry.
     */
    private ArrayList<ApiRequest<?>> pendingRequests = new ArrayList<>();
    /**
     * True from the moment fetchToken starts a refresh until finishTokenRefresh runs, whether the
     * refresh succeeded or failed.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Callbacks are never removed, so each one is told again after every successful replay.
     */
    private List<TaskCallback<AuthToken>> tokenCallbacks = new ArrayList<>();

    /**
     * Static, so it outlives any single manager instance; written only through setActivity.
     */
    private static FragmentActivity activity;

    private VisitApi apiSession;
    private ClassApi schedulingApi;
    private EnrollmentApi clientApi;
    private LocationApi bookingApi;
    private RatingApi ratingApi;
    private TokenApi tokenApi;
    private UserApi userApi;
    private ConnectV3Api connectV3;
    private Gson gson;


    /**
     * Used only by getInstance when no instance exists yet, with the application as the queue's
     * context.
     */
    private ApiManager() {
        gson = new Gson();

        initRequestQueue(Application.requireInstance());
    }

    /**
     * Registers itself as the shared instance, replacing any earlier one, so later getInstance
     * calls return this object.
     */
    public ApiManager(Context context, PreferenceStore preferenceStore, OkHttpClient.Builder baseOkHttpClient) {
        gson = new Gson();

        initRequestQueue(context);
        instance = this;
    }

    /** The OkHttp client every OkHttp-based API starts from: the app's User-Agent and time-outs. */
    public static OkHttpClient.Builder baseOkHttpClient() {
        // The interceptor rewrites every outgoing request to set the User-Agent header, replacing
        // any value the caller set.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("User-Agent", ApiEndpoints.userAgent()).build()));
    }

    /** The Connect v3 client; its token requests are refreshed through this manager. */
    public synchronized ConnectV3Api getConnectV3() {
        // Built once; setDelegate(this) makes the TokenManager use this manager's refresh flag and
        // callbacks, so Connect v3 calls wait on the same refresh as Volley calls.
        if (connectV3 == null) {
            TokenManager tokenManager = TokenManager.getInstance(new ConnV3AccessParams(ApiEndpoints.getEnvironment()),
                    getRequestQueue(), Application.requireInstance());
            tokenManager.setDelegate(this);
            connectV3 = new ConnectV3Api(new EndpointProvider(), tokenManager);
        }
        return connectV3;
    }

    public static synchronized void setBypassAuth(boolean bypass) {
        // Intentionally does nothing.
    }

    public static FragmentActivity getActivity() {
        return activity;
    }

    public Gson getGson() {
        return gson;
    }


    /**
     * Synchronized so that two threads calling at once cannot each build a separate manager.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }

        return instance;
    }

    /**
     * Never returns null; with no session user, callers get a fresh empty User instead.
     */
    public static User getCurrentUser() {
        User user = SessionManager.getCurrentUser();
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void initRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Recreates the queue with the application context if it was never initialised.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            initRequestQueue(Application.requireInstance());
        }
        return requestQueue;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing.get();
    }

    @Override
    public void addCallback(TaskCallback tokenTaskCallback) {
        if (!tokenCallbacks.contains(tokenTaskCallback)) {
            tokenCallbacks.add(tokenTaskCallback);
        }
    }

    /**
     * This and the following getters lazily create one API object per area, each given this
     * manager, and return the same object afterwards.
     */
    public synchronized VisitApi getApiSession() {
        if (apiSession == null) {
            apiSession = new VisitApi(this);
        }
        return apiSession;
    }

    public synchronized ClassApi getSchedulingApi() {
        if (schedulingApi == null) {
            schedulingApi = new ClassApi(this);
        }
        return schedulingApi;
    }

    public synchronized EnrollmentApi getClientApi() {
        if (clientApi == null) {
            clientApi = new EnrollmentApi(this);
        }
        return clientApi;
    }

    public synchronized LocationApi getBookingApi() {
        if (bookingApi == null) {
            bookingApi = new LocationApi(this);
        }
        return bookingApi;
    }

    public synchronized RatingApi getRatingApi() {
        if (ratingApi == null) {
            ratingApi = new RatingApi(this);
        }
        return ratingApi;
    }

    public synchronized TokenApi getTokenApi() {
        if (tokenApi == null) {
            tokenApi = new TokenApi(this);
        }
        return tokenApi;
    }

    public synchronized UserApi getUserApi() {
        if (userApi == null) {
            userApi = new UserApi(this);
        }
        return userApi;
    }

    /**
     * Clearing the flag before replaying means any request enqueued during the replay goes through
     * fetchToken rather than back into the list.
     */
    public void finishTokenRefresh() {
        // Once the refresh call has finished, we need to set the
        // refreshing flag to false and replay the queued requests.
        refreshing.set(false);
        replayPendingRequests();
    }

    public static synchronized void setActivity(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    /**
     * The token is read again here, not passed in, so the outcome depends on what the refresh
     * stored in SessionManager.
     */
    public synchronized void replayPendingRequests() {
        if (SessionManager.getCurrentToken() != null) {
            for (ApiRequest request : pendingRequests) {
                // Each parked request gets the header only now, because it was parked before any
                // valid token existed.
                request.addHeader("Authorization", "Bearer " + SessionManager.getCurrentToken().getAccessToken());
                requestQueue.add(request);
            }

            pendingRequests.clear();

            // Callbacks get the stored token only in the success branch; in the failure branch
            // they are not called.
            for (TaskCallback callback : tokenCallbacks) {
                callback.onTaskComplete(SessionManager.getCurrentToken());
            }
        } else {
            // The list is copied and cleared before errors are delivered, so an error listener
            // that enqueues again cannot change the list being iterated.
            List<ApiRequest<?>> failed = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
            NetworkResponse nr = new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED, null, false, 0, null);
            VolleyError error = new VolleyError(nr);
            for (ApiRequest<?> request : failed) {
                request.deliverError(error);
            }
        }
    }

    /**
     * Simplifies the creation of simple API requests
     * that target the specified url, and expect the specified response.
     *
     * Also, the Authorization header will automatically be populated.
     */
    public <T> BaseApiRequest<T> postRequest(int method,
                                             String url,
                                             Class<T> responseClazz,
                                             Map<String, String> clientHeaders,
                                             Object body,
                                             Response.Listener<T> listener,
                                             Response.ErrorListener errorListener) {
        // Serialises the body and hands the request to enqueueRequest, so it gets the
        // Authorization header or a 401 error.
        BaseApiRequest<T> request = createRequestWithBody(method, url, responseClazz, clientHeaders, body, listener, errorListener);
        enqueueRequest(request, Application.requireInstance());
        return request;
    }

    /**
     * Reports either the current token or the result of one refresh call to exactly one of the two
     * listeners.
     */
    @Override
    public synchronized void fetchToken(final Response.Listener<AuthToken> listener, final Response.ErrorListener errorListener) {
        final Token tokenModel = SessionManager.getCurrentToken();

        // With no stored session token there is nothing to refresh, so the error listener gets a
        // 401 at once.
        if (tokenModel == null) {
            NetworkResponse nr = new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED, null, false, 0, null);
            VolleyError error = new VolleyError(nr);
            errorListener.onErrorResponse(error);
            return;
        }

        if (tokenModel.needsRefresh()) {
            // Requests enqueued while this flag is set wait for the refresh to finish.
            refreshing.set(true);

            Timber.d("Refreshing user token...");
            // Captured before the call because the token object built from the response is given
            // this state afterwards.
            final Token.TokenState tokenState = tokenModel.getState();
            // Sent through addRequest, not enqueueRequest; enqueueRequest would call fetchToken
            // again for the refresh call itself.
            addRequest(Request.Method.POST,
                    ApiEndpoints.oauthTokenUrl(),
                    Token.class,
                    ApiEndpoints.basicAuthHeaders(),
                    new RefreshTokenModel(tokenModel.getRefreshToken()),
                    new Response.Listener<Token>() {
                        @Override
                        public void onResponse(Token token) {

                            // Success needs both a parsed token and an access token; anything else
                            // is reported as a 500 even though the HTTP call succeeded.
                            if (token != null && token.getAccessToken() != null) {
                                // The token is stamped and stored before the listener runs, so the
                                // listener and the later replay both read the new token from
                                // SessionManager.
                                token.timeStamp();
                                token.setState(tokenState);
                                Timber.d("Refresh Token received");
                                SessionManager.setUserToken(token);
                                listener.onResponse(token);
                            }  else {
                                Timber.d("ERROR Refreshing user token: invalid response");
                                // Refresh returned success but payload did not contain valid data
                                NetworkResponse nr = new NetworkResponse(HttpURLConnection.HTTP_INTERNAL_ERROR,
                                        null, false, 0, null);

                                VolleyError error = new VolleyError(nr);
                                errorListener.onErrorResponse(error);
                            }

                            // Runs after either branch, so a bad payload still clears the flag and
                            // fails or replays the parked requests.
                            finishTokenRefresh();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Timber.d("ERROR Refreshing user token");
                            errorListener.onErrorResponse(error);
                            // Called after the caller's error listener, so that listener sees the
                            // refresh as still running.
                            finishTokenRefresh();
                        }
                    });
        } else {
            // If we don't need to refresh, just pass back the token.
            listener.onResponse(tokenModel);
        }
    }

    /**
     * Sends the request as built, with no token check and no Authorization header added.
     */
    public <T> BaseApiRequest<T> addRequest(int method,
                                            String url,
                                            Class<T> responseClazz,
                                            Map<String, String> clientHeaders,
                                            Object body,
                                            Response.Listener<T> listener,
                                            Response.ErrorListener errorListener) {
        BaseApiRequest<T> request = createRequestWithBody(method, url, responseClazz, clientHeaders, body, listener,
                errorListener);
        requestQueue.add(request);
        return request;
    }

    /**
     * Example: requests A and B arrive with a stale token. A calls fetchToken, which sets
     * refreshing and posts the refresh. B sees needsRefresh and isRefreshing, so it is parked.
     * When the refresh returns, A's listener adds the new token, then finishTokenRefresh replays B
     * with it.
     */
    public synchronized void enqueueRequest(final ApiRequest<?> request, final Context context) {
        final AuthToken authToken = SessionManager.getCurrentToken();

        if (authToken == null) {
            NetworkResponse nr = new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED, null,
                    false, 0, null);
            VolleyError error = new VolleyError(nr);
            request.deliverError(error);
            return;
        }

        // A stale token with no refresh running falls through to fetchToken, which starts one; a
        // fresh token is never parked.
        if (authToken.needsRefresh() &&
                isRefreshing()) {
            Timber.d("Queueing request: %s", request.getUrl());
            pendingRequests.add(request);
            return;
        }

        // A fresh token reaches the success listener synchronously; a stale one reaches either
        // listener only when the refresh call completes.
        fetchToken(new Response.Listener<AuthToken>() {
            @Override
            public void onResponse(AuthToken response) {
                request.addHeader("Authorization", "Bearer " + response.getAccessToken());
                requestQueue.add(request);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A valid token may have been stored in the meantime; if so, send the request with it.

                AuthToken authToken = SessionManager.getCurrentToken();

                // The stored token is checked again because another refresh may have stored a
                // valid token after this one failed.
                if (authToken != null && !authToken.needsRefresh()) {
                    request.addHeader("Authorization", "Bearer " + authToken.getAccessToken());
                    requestQueue.add(request);
                } else {
                    // With no network the failure may be temporary, so the session is kept and the
                    // original error is passed on.
                    if (ErrorChecks.isNetworkAvailable(context)) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("Action","TokenExpired");
                        AnalyticsTracker.getInstance().trackEventWithProperties("Auth",map);

                        Timber.d("Token received from refresh call is null, user must log out.");

                        // Logging out happens before the 401 is delivered, so the request's error
                        // listener already sees a signed-out session.
                        SessionManager.logout();

                        // Return an unauthorized response to the listener
                        NetworkResponse nr = new NetworkResponse(HttpURLConnection.HTTP_UNAUTHORIZED,
                                null, false, 0, null);
                        VolleyError volleyError = new VolleyError(nr);

                        request.deliverError(volleyError);
                    } else {
                        request.deliverError(error);
                    }
                }
            }
        });
    }

    /**
     * Despite the name, this goes through postRequest, so the request is also enqueued with
     * authentication, not just built.
     */
    public <T> BaseApiRequest<T> createRequestWithoutBody(int method,
                                                          String url,
                                                          Class<T> responseClazz,
                                                          Map<String, String> clientHeaders,
                                                          Response.Listener<T> listener,
                                                          Response.ErrorListener errorListener) {
        return postRequest(method,
                url,
                responseClazz,
                clientHeaders,
                null,
                listener,
                errorListener);
    }

    public <T> BaseApiRequest<T> createRequestWithBody(int method,
                                                       String url,
                                                       Class<T> responseClazz,
                                                       Map<String, String> clientHeaders,
                                                       Object body,
                                                       Response.Listener<T> listener,
                                                       Response.ErrorListener errorListener) {
        // A null body yields a null JSON string; any other object is serialised with the shared
        // Gson instance.
        String jsonBody = (body == null) ? null : getGson().toJson(body);
        return new BaseApiRequest<>(method,
                url,
                responseClazz,
                clientHeaders,
                jsonBody,
                listener,
                errorListener);
    }
}
