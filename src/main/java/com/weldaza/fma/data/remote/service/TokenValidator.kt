package com.weldaza.fma.data.remote.service

/**
 * Remote source for validating an access token-client pair against the server.
 */
interface TokenValidator {
    /**
     * Validate a token-client pair.
     *
     * @param clientId Client ID associated with the token.
     * @param token Access token associated with the client.
     * @return true if the token-client combination is valid, false if not
     */
    suspend fun validateToken(clientId: Long, token: String): Boolean
}
