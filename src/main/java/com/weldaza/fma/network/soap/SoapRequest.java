/*
 * Base for SOAP calls sent as Volley POST requests, where the URL is the environment's SOAP base
 * plus the action. The constructor captures the gym contact and the params, sets a 30 second
 * timeout with no retries, and turns caching off. When Volley sends the request, it calls
 * getHeaders and getBody, and buildRequestBody wraps the params in a SOAP envelope.
 * parseNetworkResponse reads the reply with the subclass's parser and passes the result to
 * validateResponse. Any failure in that step becomes a ParseError. Subclasses supply getSoapAction
 * and createResponseParser, and execute hands the request to ApiManager.
 */
package com.weldaza.fma.network.soap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.weldaza.fma.Application;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.ResponseReader;
import com.weldaza.fma.data.SiteContact;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.model.BaseMindBodyResponse;
import com.galrelor.android.util.api.request.ApiRequest;

import app.api.ApiEndpoints;
import app.api.request.ApiManager;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import timber.log.Timber;

/**
 * Base request class for requests going to MindBody SOAP API that extends
 * {@link ApiRequest} so it can be handled by {@link ApiManager}.
 *
 * @param <P> input type
 * @param <R> output type
 */
public abstract class SoapRequest<P, R extends BaseMindBodyResponse> extends ApiRequest<R> {
    private Response.Listener<R> listener;
    /**
     * Read at construction and reused for every body build, so a change of gym contact after
     * construction does not affect this request.
     */
    protected SiteContact session;
    /**
     * False by default, so only a 9999 error code or a null response counts as a failure unless a
     * subclass opts in.
     */
    private boolean checkSuccess;
    private P params;

    public SoapRequest(String action, P params, Response.ErrorListener errorListener, Response.Listener<R> listener) {
        super(Request.Method.POST, ApiEndpoints.getEnvironment().soap + action, errorListener);
        this.listener = listener;
        this.checkSuccess = false;
        this.session = Application.requireInstance().getGymContact();
        this.params = params;
        // 30000 ms timeout and zero retries; the backoff multiplier has no effect without retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        setShouldCache(false);
    }

    /**
     * Example: with checkSuccess false, a response with error code "101" and success false passes,
     * while error code "9999" throws with the response's own code and message.
     */
    private void validateResponse(BaseMindBodyResponse response) throws ApiException {
        String code = null;
        String error = null;
        boolean hasError = false;
        if (response == null) {
            error = "Unexpected server response";
            code = "MindBody.UnexpectedServerResponse";
            hasError = true;
        } else if ((checkSuccess && !response.isSuccess()) || "9999".equals(response.getErrorCode())) {
            error = response.getMessage();
            code = response.getErrorCode();
            hasError = true;
        }

        if (hasError) {
            throw new ApiException(String.format("Error in response for action = %1$s", getSoapAction()), code, error);
        }
    }

    @Override
    protected void deliverResponse(R response) {
        // A response is dropped when no listener was given or the request was cancelled before
        // delivery.
        if (listener == null || isCanceled()) {
            return;
        }
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (isCanceled()) {
            return;
        }
        super.deliverError(error);
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        final String body = buildRequestBody(session, params);
        if (body != null) {
            try {
                return body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Timber.e(e, "Error while parsing the request body");
            }
        }

        return super.getBody();
    }

    @Override
    public String getCacheKey() {
        // If the body cannot be read, the key ends in the hash of an empty string, so such
        // requests of one action share a key.
        String body = "";
        try {
            body = new String(getBody(), "UTF-8");
            Timber.d("SOAP Request = \n%1$s", body);
        } catch (AuthFailureError | UnsupportedEncodingException e) {
            Timber.e(e, "Error while parsing the request body");
        }

        return getSoapAction() + "/" + body.hashCode();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = ApiEndpoints.authHeaders();
        // SOAPAction names the operation for the server; the connect header is added after the
        // auth headers.
        headers.put("SOAPAction", getSoapAction());
        ApiEndpoints.addConnectHeader(headers);
        Timber.d("Request Headers = \n%1$s", headers);
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<R> parseNetworkResponse(NetworkResponse response) {
        Timber.d(toString());

        R parsedResponse;
        try {
            // The charset comes from the Content-Type header, and Volley's default charset is used
            // when the header gives none.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Timber.d("Response = \n%1$s", data);
            StringReader reader = new StringReader(data);

            BaseResponseParser<R> parser = createResponseParser();

            parsedResponse = ResponseReader.parseResponse(reader, parser.getResultName(), parser);
            validateResponse(parsedResponse);
        } catch (ApiException e) {
            // The API error code is reused as the status code of a rebuilt response, so an error
            // listener can read it from networkResponse; "9999" becomes status 9999.
            int statusCode = Integer.valueOf(e.getErrorCode());
            NetworkResponse errorResponse = new NetworkResponse(statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
            return Response.error(new ParseError(errorResponse));
        } catch (Exception e) {
            // Parser or reader failures are wrapped as they are, without a network response.
            return Response.error(new ParseError(e));
        }

        return Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        return "text/xml; charset=utf-8";
    }

    protected abstract String getSoapAction();

    protected String buildRequestBody(SiteContact siteContact, P params) {
        // By default the payload is params.toString(), and null params give a null payload.
        return SoapEnvelope.build(getSoapAction(), siteContact, params == null ? null : params.toString());
    }

    protected abstract BaseResponseParser<R> createResponseParser();

    /**
     * If <code>checkSuccess</code> is set to true then we will check "success" attribute in the response.
     * An error code of 9999 is treated as a failure either way.
     *
     * @param checkSuccess whether the "success" attribute is checked
     */
    protected void setCheckSuccess(boolean checkSuccess) {
        this.checkSuccess = checkSuccess;
    }

    /**
     * Enqueues this request with {@link ApiManager}.
     */
    public void execute() {
        // The application instance is passed as the context, so this does not hold on to any
        // caller's activity.
        ApiManager.getInstance().enqueueRequest(this, Application.requireInstance());
    }
}
