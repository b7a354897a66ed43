/*
 * Base for loaders that fetch one typed response through an ApiRequest, turn it into a
 * RecyclerView adapter and report the result to a LoaderCallback. load() cancels any tracked
 * request and asks the subclass for a new one, and the loader itself serves as both the Volley
 * success and error listener. On success, prepareInBackground runs on a new thread. After that,
 * buildAdapter and onAdapterReady run through the handler. Errors go straight to onLoadError with
 * a message made by the subclass. The built adapter is kept so subclasses can refill it on later
 * loads.
 */
package com.weldaza.fma.views.fragments.adapters.loaders;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.views.fragments.adapters.listener.LoaderCallback;
import com.galrelor.android.util.api.request.ApiRequest;

import java.util.Date;

public abstract class DataLoader<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the loader, so
     * posted adapter work runs there; construction needs a thread with a looper.
     */
    protected Handler handler = new Handler();
    /**
     * Read by subclasses when they build requests; it stays null until setDate is called.
     */
    protected Date date;

    private Context context;
    private MBOTab tab;
    private ApiRequest<T> request;
    private LoaderCallback listener;
    private RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

    public DataLoader(Context context, MBOTab tab) {
        this.context = context;
        this.tab = tab;
    }

    /**
     * Cancels the current request being tracked.
     */
    public void cancelRequest() {
        if (request == null) {
            return;
        }
        request.cancel();
        // Clearing the reference makes a repeated cancel a no-op.
        request = null;
    }

    public abstract Fragment createFragment(Object data);

    public MBOTab getTab() {
        return tab;
    }

    protected abstract String getErrorMessage(Exception e);

    protected abstract ApiRequest<T> createRequest();

    protected ApiRequest<T> getRequest() {
        return request;
    }

    public void load() {
        if (request != null) {
            // The old request is cancelled before it is replaced, so at most one request is
            // tracked at a time.
            request.cancel();
        }
        request = createRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no listener set, the error is dropped.
        if (listener != null) {
            String message = getErrorMessage(error);
            listener.onLoadError(this, message);
        }
    }

    @Override
    public void onResponse(final T response) {
        // With no listener set, the response is ignored and no adapter is built.
        if (listener != null) {
            // background preparation runs on a worker thread, the adapter is built on the handler's thread
            new Thread(() -> {
                prepareInBackground();
                handler.post(() -> {
                    // If the context is null, building is skipped and the previously stored
                    // adapter, possibly null, is reported instead.
                    if (getContext() != null) {
                        adapter = buildAdapter(response);
                    }
                    // The listener is checked again because it may have been changed or cleared
                    // while the background work ran.
                    if (listener != null) {
                        listener.onAdapterReady(this, adapter);
                    }
                });
            }).start();
        }
    }

    protected Context getContext() {
        return context;
    }

    protected abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> buildAdapter(T response);

    /**
     * Empty hook that subclasses may override for work done off the handler's thread before the
     * adapter is built.
     */
    protected void prepareInBackground() {

    }

    public void setListener(LoaderCallback listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    public void setTab(MBOTab tab) {
        this.tab = tab;
    }
}
