/*
 * Tracks a batch of Volley requests so that one callback reports either completion of the whole
 * batch or its first error. Each added request raises a pending counter and gets a shared retry
 * policy. The shared response listener lowers the counter and calls onComplete once it reaches
 * zero, while the shared error listener reports the error, cancels the batch and marks the tracker
 * inactive. addRequest only records a request; it does not send it.
 */
package com.weldaza.fma.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.galrelor.android.util.api.request.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestTracker {
    private final RequestCallback callback;

    private Response.Listener responseListener;
    private Response.ErrorListener errorListener;

    private final List<Request> requests;
    private final List<Object> responses;

    private final AtomicInteger pendingCount = new AtomicInteger();
    private final AtomicBoolean active = new AtomicBoolean(true);

    /**
     * 30 second initial timeout and one retry; with a backoff multiplier of 1.0, the retry's
     * timeout grows to 60 seconds.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, 1, 1.0f);

    public interface RequestCallback {
        void onError(VolleyError error);

        void onComplete();
    }


    public RequestTracker(RequestCallback callback) {
        this.callback = callback;
        this.requests = Collections.synchronizedList(new ArrayList<Request>());
        this.responses = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Calls onComplete once the counter reaches zero or below, and only while the tracker is
     * active; e.g. two added requests need two responses.
     */
    public void onRequestFinished() {
        if (pendingCount.decrementAndGet() <= 0) {
            if (active.get() && callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Without a callback, the request is neither counted nor recorded.
     */
    public void addRequest(ApiRequest request) {
        if (callback != null) {
            pendingCount.incrementAndGet();
            requests.add(request.setRetryPolicy(retryPolicy));
        }
    }

    /**
     * After an error while active, cancelAll sets active back to true and the flag is then set to
     * false, so later errors and completions are ignored until cancelAll runs again.
     */
    public synchronized Response.ErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (active.get()) {
                        callback.onError(error);
                        cancelAll();
                    }
                    active.set(false);
                }
            };
        }
        return errorListener;
    }

    public synchronized Response.Listener getResponseListener() {
        if (responseListener == null) {
            responseListener = new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onRequestFinished();
                    responses.add(response);
                }
            };
        }
        return responseListener;
    }

    /**
     * Cancels every recorded request not already canceled and resets all state, including active
     * back to true, so the tracker can be reused for a new batch.
     */
    public synchronized void cancelAll() {
        for (Request request : requests) {
            if (!request.isCanceled()) {
                request.cancel();
            }
        }

        requests.clear();
        responses.clear();
        pendingCount.set(0);
        active.set(true);
    }
}
