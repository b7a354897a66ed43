/*
 * Treats a stored auth token as the sign that a user is logged in, and exposes that through the
 * Availability check.
 */
package com.weldaza.fma.location.repository

import auth.token.storage.TokenStorage
import com.weldaza.fma.data.remote.service.IdentityAuthService
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.weldaza.fma.domain.repository.Availability

class LoggedInChecker(
    private val tokenStorage: TokenStorage,
    identityAuthService: IdentityAuthService,
    environmentManager: RemoteResponseProvider
) : Availability {

    override fun isAvailable(): Boolean {
        // Reads the token on each call, so the answer follows logins and logouts without any
        // caching.
        return tokenStorage.token != null
    }
}
