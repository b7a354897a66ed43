/*
 * Requests OAuth tokens from a single token endpoint in five variants that differ only in the JSON
 * body. The bodies are two fixed token models held by ApiEndpoints, a username and password, a
 * username and password plus a site id, or a Facebook auth token. Each variant builds its
 * BaseApiRequest by hand with basic-auth headers and serializes the body through ApiManager's Gson
 * via New Relic's instrumentation wrapper. It then tags the request with the current activity and
 * adds it straight to the Volley queue. The three credential-based variants also clear
 * ApiManager's bypass-auth flag after queuing.
 */
package app.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galrelor.android.util.api.request.BaseApiRequest;
import com.galrelor.domain.Token;
import com.galrelor.domain.TokenModel;
import com.galrelor.domain.apiModels.FacebookTokenModel;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.api.ApiEndpoints;

@Instrumented
public class TokenApi {

    private ApiManager apiClient;

    public TokenApi(ApiManager apiClient) {
        this.apiClient = apiClient;
    }

    public void fetchToken(final Response.Listener<Token> listener, Response.ErrorListener errorListener) {

        // Serializing with apiClient.getGson() keeps the body in the same Gson configuration used
        // by the other requests; GsonInstrumentation.toJson wraps that call for New Relic tracing.
        BaseApiRequest<Token> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.oauthTokenUrl(),
                Token.class,
                ApiEndpoints.basicAuthHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(), ApiEndpoints.apiUserToken),
                listener, errorListener);

        // Tagging with the current activity lets the queue's cancelAll(tag) drop this request
        // together with the others sent from that screen.
        request.setTag(ApiManager.getActivity());

        // Goes straight to the RequestQueue, bypassing ApiManager.enqueueRequest, so any handling
        // done there does not apply to token fetches.
        apiClient.getRequestQueue().add(request);
    }

    /**
     * Identical to fetchToken except that the body is built from ApiEndpoints.engageUserToken.
     */
    public void fetchConversionToken(final Response.Listener<Token> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<Token> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.oauthTokenUrl(),
                Token.class,
                ApiEndpoints.basicAuthHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(), ApiEndpoints.engageUserToken),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);
    }

    public void fetchUserToken(String username, String password, final Response.Listener<Token> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<Token> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.oauthTokenUrl(),
                Token.class,
                ApiEndpoints.basicAuthHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(), ApiEndpoints.createTokenModel(username, password)),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);

        // Runs right after queuing, before any response arrives, so the flag is cleared whether
        // the token request later succeeds or fails.
        ApiManager.setBypassAuth(false);
    }

    /**
     * siteId is a String here and goes into createSubscriberTokenModel together with the
     * credentials.
     */
    public void fetchTokenWithAccessCode(String username, String password, String siteId, final Response.Listener<Token> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<Token> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.oauthTokenUrl(),
                Token.class,
                ApiEndpoints.basicAuthHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(),ApiEndpoints.createSubscriberTokenModel(username, password, siteId)),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);

        ApiManager.setBypassAuth(false);
    }

    /**
     * authToken is wrapped by ApiEndpoints.facebookTokenModel before being serialized.
     */
    public void fetchTokenForSession(String authToken, final Response.Listener<Token> listener, Response.ErrorListener errorListener) {

        BaseApiRequest<Token> request = new BaseApiRequest<>(
                Request.Method.POST,
                ApiEndpoints.oauthTokenUrl(),
                Token.class,
                ApiEndpoints.basicAuthHeaders(),
                GsonInstrumentation.toJson(apiClient.getGson(), ApiEndpoints.facebookTokenModel(authToken)),
                listener, errorListener);

        request.setTag(ApiManager.getActivity());

        apiClient.getRequestQueue().add(request);

        ApiManager.setBypassAuth(false);
    }
}
