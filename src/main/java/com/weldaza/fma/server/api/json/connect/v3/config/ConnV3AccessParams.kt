/*
 * Describes the connect v3 token endpoint: the token URL under the endpoint's auth root, a Basic
 * Authorization header built from baseHeader, and a JSON body carrying the refresh token. Client
 * and anonymous calls share the same Api-Key header.
 */
package com.weldaza.fma.server.api.json.connect.v3.config

import app.api.ServerEndpoint as Endpoint
import com.galrelor.android.api.sales.params.MBSalesAccessParams
import com.galrelor.android.util.JsonParser
import com.galrelor.android.util.auth.ApiConfig
import com.galrelor.android.util.auth.AuthToken
import com.galrelor.domain.RefreshTokenModel

class ConnV3AccessParams(private val endpoint: Endpoint) : MBSalesAccessParams(), ApiConfig {

    override fun getApiClientHeaders(): Map<String, String> = mapOf(
            "Api-Key" to endpoint.v3ApiKey
    )

    override fun getClientId() = ""
    override fun getClientSecret() = ""

    /**
     * The strings are joined with no separator added, so an auth root ending in /auth/ gives
     * /auth/issue/oauth2/token.
     */
    override fun getUrl() = endpoint.auth + "issue/oauth2/token"
    override fun getTokenUrl() = getUrl()
    override fun getHeaders(): Map<String, String> = mapOf("Authorization" to "Basic " + endpoint.baseHeader)
    override fun getRequestBody(authToken: AuthToken): String = JsonParser.toJson(RefreshTokenModel(authToken.refreshToken))
    override fun getPreferencesName() = "connect_v3_token"
    override fun getAnonymousHeaders() = getApiClientHeaders()
}
