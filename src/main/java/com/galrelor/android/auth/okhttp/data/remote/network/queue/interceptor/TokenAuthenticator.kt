package com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor

import auth.token.model.Token
import auth.token.refresh.RetryingTokenAuthenticator
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by retrying once with a newer token: one another request already stored, or a refreshed one.
 */
class TokenAuthenticator(private val authenticator: RetryingTokenAuthenticator) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse != null) return null
        val seen = authenticator.token
        val sent = response.request.header("Authorization")
        val token = if (seen != null && sent != null && !sent.endsWith(seen.accessToken)) seen else authenticator.renew(seen)
        return token?.let { response.request.withToken(authenticator, it) }
    }
}

/** Refreshes [seen] unless another caller already stored a newer token; null when the refresh fails. */
internal fun RetryingTokenAuthenticator.renew(seen: Token?): Token? = synchronized(this) {
    val current = token
    if (current != null && current != seen) current
    else try {
        authorize(seen)
    } catch (error: Throwable) {
        null
    }
}

internal fun Request.withToken(authenticator: RetryingTokenAuthenticator, token: Token): Request =
    newBuilder().header("Authorization", "${token.tokenType ?: authenticator.getTokenType()} ${token.accessToken}").build()
