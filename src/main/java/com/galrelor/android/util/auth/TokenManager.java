/*
 * Keeps one bearer token per ApiConfig, cached in memory and saved as JSON in private
 * SharedPreferences, and sends Volley requests with an Authorization header attached. enqueue
 * either parks a request in pendingRequests while a refresh is running or passes it to
 * enqueueWithAuth. That path gets a token from the delegate provider when one is set, or else from
 * fetchToken, which POSTs a refresh to the config URL if the token needs it. Once a token arrives,
 * flushPending re-enqueues the parked requests and then notifies the registered callbacks. If a
 * refresh fails and the current token is no longer valid, the error goes to the caller and to
 * every parked request.
 */
package com.galrelor.android.util.auth;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.util.TaskCallback;
import com.galrelor.android.util.TaskCallbacks;
import com.galrelor.android.util.api.request.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenManager implements TokenProvider
{
    /**
     * One instance per ApiConfig
     */
    private static Map<ApiConfig, TokenManager> instances = new HashMap<>();

    private final SharedPreferences storage;
    private RequestQueue requestQueue;
    private ApiConfig config;

    /**
     * Loaded lazily by getToken. fetchToken and refreshToken read this field directly after
     * calling getToken.
     */
    private AuthToken token;
    /**
     * True while this manager's own refresh POST is in flight. Both refresh handlers clear it, and
     * enqueue checks it through isRefreshing.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Holds requests parked during a refresh. They are drained by flushPending or failed by the
     * refresh error handler, both under its lock.
     */
    private final List<Request> pendingRequests = Collections.synchronizedList(new ArrayList<>());

    private List<TaskCallback> callbacks = new ArrayList<>();

    /**
     * When set, isRefreshing and token fetching are answered by this provider instead of by this
     * manager's own refresh.
     */
    private TokenProvider delegate;

    /**
     * @param config a config containing sufficient info to make API requests
     * @param context An Android application instance
     */
    private TokenManager(ApiConfig config, Application context)
    {
        // This constructor creates its own Volley queue from the application.
        this(config, Volley.newRequestQueue(context), context);
    }

    private static Map<String, String> buildAuthHeaders(AuthToken authToken)
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + authToken.getAccessToken());
        return headers;
    }

    /**
     * @param config a config containing sufficient info to make API requests
     * @param application An Android application instance
     */
    private TokenManager(ApiConfig config, RequestQueue queue, Application application)
    {
        this.requestQueue = queue;
        this.config = config;
        // Each config names its own preferences file, so tokens for different configs are stored
        // apart.
        storage = application.getSharedPreferences(config.getPreferencesName(), Context.MODE_PRIVATE);
    }

    public static TokenManager getInstance(ApiConfig config, Application context)
    {
        // The context is used only when no instance exists yet for this config.
        if (!instances.containsKey(config))
        {
            instances.put(config, new TokenManager(config, context));
        }
        return instances.get(config);
    }

    public static TokenManager getInstance(ApiConfig config, RequestQueue queue, Application application)
    {
        // The queue argument is ignored if an instance for this config already exists.
        if (!instances.containsKey(config))
        {
            instances.put(config, new TokenManager(config, queue, application));
        }
        return instances.get(config);
    }

    public AuthToken getToken()
    {
        // Storage is read only while no token is cached. storeToken keeps the field up to date
        // after that.
        if (token == null) {
            token = JsonParser.fromJson(storage.getString("oauth_token", ""), AuthToken.class);
        }
        return token;
    }

    @SuppressLint("ApplySharedPref")
    public void storeToken(AuthToken token)
    {
        SharedPreferences.Editor storageEditor = storage.edit();

        // The field is updated first, so getToken returns the new token with no storage read.
        this.token = token;

        // Passing null clears the persisted token as well as the cached one.
        if (token == null)
        {
            storageEditor.remove("oauth_token");
        }
        else
        {
            // A token with no expiration is passed through timeStamp() before saving, which
            // changes the caller's object in place.
            if (token.getExpiration() == null)
                token.timeStamp();
            storageEditor.putString("oauth_token", JsonParser.toJson(this.token));
        }

        // commit writes synchronously, so the token is on disk before this method returns.
        storageEditor.commit();

    }

    @Override
    public boolean isRefreshing()
    {
        // If a delegate is set, its refresh state replaces this manager's own flag.
        return delegate != null ? delegate.isRefreshing() : refreshing.get();
    }

    @Override
    public void fetchToken(@NonNull Response.Listener<AuthToken> successListener, @NonNull Response.ErrorListener errorListener)
    {
        // There are three outcomes: no token gives an error, a token that needs no refresh is
        // served with no network call, and any other token is refreshed.
        if (getToken() == null)
        {
            errorListener.onErrorResponse(new VolleyError("Token is null.  Make sure to call setToken() before running API calls."));
        }
        else if (!token.needsRefresh())
        {
            successListener.onResponse(token);
        }
        else
        {
            refreshToken((authToken) -> successListener.onResponse(authToken), errorListener);
        }
    }

    private ApiRequest refreshToken(final Response.Listener<AuthToken> listener, final Response.ErrorListener errorListener)
    {
        // An access token that has no refresh token also fails here.
        if (token == null || token.getRefreshToken() == null)
        {
            errorListener.onErrorResponse(new VolleyError("Token is null.  Make sure to call setToken() before running API calls."));
        }
        else
        {
            // The flag is set before the request is queued, so enqueue calls made in the meantime
            // are parked.
            refreshing.set(true);
            ApiRequest apiRequest = new ApiRequest<AuthToken>(Request.Method.POST, config.getUrl(), AuthToken.class, config.getHeaders(), config.getRequestBody(token),
                    new Response.Listener<AuthToken>()
                    {
                        @Override
                        public void onResponse(AuthToken response)
                        {
                            // The flag is cleared before the listener runs, so the flushPending it
                            // triggers is not skipped by the isRefreshing check.
                            storeToken(response);
                            refreshing.set(false);
                            listener.onResponse(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Serve the current token anyway if it is still valid
                            refreshing.set(false);
                            // If the current token is still valid, the caller gets it. Parked
                            // requests then wait for that listener's flush.
                            if (token != null && !token.needsRefresh()) {
                                listener.onResponse(token);
                            } else {
                                errorListener.onErrorResponse(error);
                                List<Request> failed;
                                synchronized (pendingRequests) {
                                    // Requests are copied and cleared under the lock but failed
                                    // outside it, so error handlers run without holding the lock.
                                    failed = new ArrayList<>(pendingRequests);
                                    pendingRequests.clear();
                                }
                                for (Request pending : failed) {
                                    pending.deliverError(error);
                                }
                            }
                        }
                    }
            );

            requestQueue.add(apiRequest);
            return apiRequest;
        }
        // Returns null when no refresh could be started. fetchToken ignores the return value.
        return null;
    }

    @Override
    public void addCallback(TaskCallback callback)
    {
        // A callback that is equal to one already registered is not added again.
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void flushPending(AuthToken token)
    {
        // While any refresh is running, nothing is drained and no callback fires. A later flush
        // with the new token handles the queue.
        if (isRefreshing())
        {
             return;
        }

        //Process Request here
        synchronized (pendingRequests)
        {
            final Iterator<Request> iterator = pendingRequests.iterator();
            while (iterator.hasNext())
            {
                final Request request = iterator.next();
                // Each request is removed before it is re-sent, so it goes out at most once per
                // flush.
                iterator.remove();
                // A null token sends the parked requests with the config's anonymous headers.
                if (token == null)
                {
                    enqueueWithHeaders(config.getAnonymousHeaders(), request);
                }
                else
                {
                    attachAuthHeaders(token, request);
                }
            }
        }

        // Callbacks run after the queue has been drained, using the no-argument onTaskComplete.
        for (TaskCallback callback : callbacks)
        {
            callback.onTaskComplete();
        }
    }

    /**
     * Enqueue and attach auth headers to request
     * @param request a request needing auth
     */
    private void enqueueWithAuth(Request request)
    {
        // This listener saves the token, sends this request, and then flushes any requests parked
        // meanwhile.
        Response.Listener<AuthToken> listener = new Response.Listener<AuthToken>()
        {
            @Override
            public void onResponse(AuthToken token)
            {
                storeToken(token);
                attachAuthHeaders(token, request);
                flushPending(token);
            }
        };
        // With no stored token, the request is sent with anonymous headers rather than failed.
        if (getToken() == null)
        {
            enqueueWithHeaders(config.getAnonymousHeaders(), request);
        }
        else if (delegate != null)
        {
            // Errors from getting the token go to the request's own error listener.
            delegate.fetchToken(listener, request.getErrorListener());
        }
        else
        {
            //Without a delegate, fetch the token here and refresh it if needed
            fetchToken(listener, request.getErrorListener());
        }
    }

    /**
     * Attach auth headers to request and enqueue
     * @param token An auth token
     * @param request The request to enqueue
     */
    private void attachAuthHeaders(AuthToken token, Request request) {
        Map<String, String> authHeaders = buildAuthHeaders(token);
        enqueueWithHeaders(authHeaders, request);
    }

    /**
     * Add headers to request and enqueue
     * @param headers a map of headers
     * @param request the request to enqueue
     */
    private void enqueueWithHeaders(Map<String, String> headers, Request request) {
        try {
            // Headers are merged into the map returned by getHeaders. If that call throws, or the
            // map rejects putAll, the request is not queued and gets the error instead.
            Map<String, String> requestHeaders = request.getHeaders();
            requestHeaders.putAll(headers);
            requestQueue.add(request);
        } catch (Exception e) {
            request.deliverError(new VolleyError("Attaching header failed.", e));
        }
    }

    public void setDelegate(TokenProvider delegate)
    {
        this.delegate = delegate;
        if (delegate != null)
        {
            // When the delegate reports a token, parked requests are flushed with it.
            delegate.addCallback(new TaskCallback<AuthToken>()
            {
                @Override public void onTaskComplete(AuthToken result) {
                    flushPending(result);
                }
                @Override public void onTaskComplete() {
                    TaskCallbacks.complete(this);
                }
            });
        }
    }

    public void enqueue(Request request)
    {
        // Requests made during a refresh wait in pendingRequests. All others go straight through
        // the auth path.
        if (isRefreshing())
        {
            synchronized (pendingRequests)
            {
                pendingRequests.add(request);
            }
        }
        else
        {
            // Do we have a valid token?
            enqueueWithAuth(request);
        }
    }
}
