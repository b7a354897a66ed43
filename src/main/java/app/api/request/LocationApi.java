/*
 * Requests site-level data: the location list, liability release settings, a form-driven gender
 * options lookup, and an upload of liability release documents. The three GET methods return
 * requests built by ApiManager, with headers from authHeadersForSite for an int site id.
 * uploadFile instead builds its own MultipartRequest with token headers and enqueues it itself,
 * using the context taken in the constructor.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.remote.service.GenderOptionsResponse;
import com.weldaza.fma.util.FileUtils;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.android.util.network.multipart.MultipartRequest;
import com.galrelor.domain.LiabilityRelease;
import com.galrelor.domain.Location;

import app.session.SessionManager;
import app.api.ApiEndpoints;

import java.io.File;
import java.util.Map;

public class LocationApi {
    /**
     * Application instance, kept as a Context so uploadFile can enqueue its request.
     */
    private Context context;
    private ApiManager api;

    public LocationApi(ApiManager api) {
        this.context = Application.requireInstance();
        this.api = api;
    }

    public BaseApiRequest<Location[]> fetchLocations(
        int siteId,
        final Listener<Location[]> listener,
        final ErrorListener errorListener) {

        // siteId only selects the headers; the location URL itself has no site in it.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.locationUrl(),
            Location[].class,
            ApiEndpoints.authHeadersForSite(siteId),
            listener,
            errorListener);
    }

    public BaseApiRequest<LiabilityRelease> getLiabilityRelease(
        int siteId,
        final Listener<LiabilityRelease> listener,
        final ErrorListener errorListener) {
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.liabilityReleaseSettingsUrl(),
            LiabilityRelease.class,
            ApiEndpoints.authHeadersForSite(siteId),
            listener,
            errorListener);
    }

    public BaseApiRequest<GenderOptionsResponse> getFormResponse(
        int siteId,
        final Map<String, Object> form,
        final Listener<GenderOptionsResponse> listener,
        final ErrorListener errorListener) {
        // The form map goes into the URL through genderOptionsUrl; the GET carries no body.
        return api.createRequestWithoutBody(Method.GET,
            ApiEndpoints.genderOptionsUrl(form),
            GenderOptionsResponse.class,
            ApiEndpoints.authHeadersForSite(siteId),
            listener,
            errorListener);
    }

    /**
     * This call uploads a multipart form into the body in order to send documents over the network
     *
     * @param file          the selected file
     * @param listener      response listener after upload
     * @param errorListener error response after upload
     */
    public void uploadFile(File file, int siteId, Listener<Void> listener, ErrorListener errorListener) {
        // The whole file is read into one byte array before the request is built.
        byte[] data = FileUtils.readFileBytes(file);

        String url = ApiEndpoints.liabilityReleaseDocumentsUrl();

        // The three arrays are parallel, so index 0 pairs field name "Data" with the file's name
        // and its bytes, giving one part. Headers use the session token and the site id as a
        // string.
        MultipartRequest request = new MultipartRequest(
            Method.POST,
            url,
            Void.class,
            ApiEndpoints.tokenHeadersForSite(SessionManager.getCurrentToken(), String.valueOf(siteId)),
            listener,
            errorListener,
            new String[] {"Data"},
            new String[] {file.getName()},
            new byte[][] { data });

        // Volley tags let queued requests be cancelled by tag, so this ties the upload to the
        // current activity.
        request.setTag(ApiManager.getActivity());
        api.enqueueRequest(request, this.context);
    }
}
