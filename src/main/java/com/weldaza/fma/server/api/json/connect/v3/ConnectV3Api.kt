/*
 * Builds and queues GET requests for a user's passes on the connect server. getUserPasses starts
 * from the server root that the environment manager returns, adds the user path, and turns each
 * params entry into query parameters. It then attaches the headers from getBaseHeaders and hands
 * the request to the OAuth data service, returning the same request object. setToken passes a
 * token straight to that service for storage.
 */
package com.weldaza.fma.server.api.json.connect.v3

import android.net.Uri
import com.android.volley.Request
import com.weldaza.fma.data.remote.service.RemoteResponseProvider as EnvironmentManager
import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import com.weldaza.fma.core.data.remote.service.params.GetUserPassesParams
import com.galrelor.android.util.api.request.GsonRequest
import com.galrelor.android.util.api.service.oauth.OAuthAccessToken
import com.galrelor.android.util.api.service.oauth.OAuthDataService

class ConnectV3Api(
        private val environmentManager: EnvironmentManager,
        private val dataService: OAuthDataService) {

    fun getUserPasses(
            userId: Long,
            params: GetUserPassesParams,
            listener: (UserPassesResponse) -> Unit,
            onError: ((Throwable) -> Unit)?
    ): GsonRequest<UserPassesResponse> {
        // The path becomes connectServer/rest/v3/Users/<userId>/Passes, so a userId of 42 ends in
        // /Users/42/Passes.
        val url = Uri.parse(environmentManager.getResponse().connectServer).buildUpon()
                .appendPath("rest")
                .appendPath("v3")
                .appendPath("Users")
                .appendPath(userId.toString())
                .appendPath("Passes").apply {
                    // An IntArray value repeats its key once per id. Any other value is sent once,
                    // in its string form.
                    params.forEach { (k, v) ->
                        when (v) {
                            is IntArray -> {
                                // At most the first 80 ids are sent, each as its own query parameter
                                v.take(80).forEach {
                                    appendQueryParameter(k, it.toString())
                                }
                            }
                            else -> appendQueryParameter(k, "$v")
                        }
                    }
                }
                .toString()

        val apiRequest = GsonRequest(
                Request.Method.GET, url,
                UserPassesResponse::class.java,
                getBaseHeaders(), listener, onError)
        dataService.enqueue(apiRequest)
        return apiRequest
    }

    fun setToken(token: OAuthAccessToken?) {
        dataService.storeToken(token)
    }

    /**
     * The map is rebuilt on every call, so the Api-Key always comes from the environment manager's
     * current response.
     */
    private fun getBaseHeaders(): Map<String, String> {
        return mapOf(
                "Api-Key" to environmentManager.getResponse().v3ApiKey,
                "Content-Type" to "application/json"
        )
    }
}
