package com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor

import auth.token.refresh.RetryingTokenAuthenticator
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored token with every request, refreshing it first when it expires within the refresh buffer.
 */
class TokenInterceptor(private val authenticator: RetryingTokenAuthenticator) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var token = authenticator.token
        val buffer = authenticator.refreshBufferUnits.toMillis(authenticator.refreshBuffer)
        if (token != null && token.timeInMillis - buffer <= System.currentTimeMillis()) {
            token = authenticator.renew(token) ?: authenticator.token
        }
        val request = chain.request()
        return chain.proceed(if (token == null) request else request.withToken(authenticator, token))
    }
}
