package com.weldaza.fma.feature.login.domain.interactor

import com.android.volley.VolleyError
import com.weldaza.fma.domain.CoroutineInteractor
import app.auth.convert.toStoredToken
import auth.token.model.AccessToken
import auth.token.result.TokenHttpException as ApiError
import com.galrelor.android.util.TaskCallback
import com.galrelor.android.util.auth.AuthToken
import com.galrelor.android.util.api.service.oauth.TokenRefreshDelegate
import java.util.Arrays
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * An interactor which handles token refresh and suspends until complete.
 */
class RefreshAccessToken(
    private val tokenRefreshDelegate: TokenRefreshDelegate
) : CoroutineInteractor<Unit, AccessToken?> {

    override suspend fun invoke(param: Unit?): AccessToken? = refreshToken()

    /**
     * Uses [TokenRefreshDelegate] to fetch the token, and suspends until the response is retrieved.
     */
    private suspend fun refreshToken(): AccessToken? = suspendCoroutine { continuation ->
        if (tokenRefreshDelegate.isRefreshing) {
            // Another request is still being fulfilled. Register with that request to be called back.
            tokenRefreshDelegate.addCallback(object : TaskCallback<AuthToken> {
                override fun onTaskComplete(token: AuthToken?) {
                    // A null token resumes the caller with null; unlike the fetch path below, this
                    // path never resumes with an exception.
                    continuation.resume(token?.toStoredToken())
                }
            })
            // Return without calling fetchToken, so only one refresh runs at a time; the callback
            // above is then the only thing that resumes this continuation.
            return@suspendCoroutine
        }

        // Currently no other request is running, so start one.
        tokenRefreshDelegate.fetchToken(
            { authToken: AuthToken? -> continuation.resume(authToken?.toStoredToken()) },
            { error -> continuation.resumeWithException(toApiError(error)) }
        )
    }
}

/**
 * Maps a failed token request to an [ApiError]; without a network response a 403 is reported.
 */
private fun toApiError(volleyError: VolleyError): ApiError {
    return volleyError.networkResponse?.run {
        val statusCode = statusCode
        // The key is looked up exactly as "contentType"; a missing headers map or key falls back
        // to "text/plain".
        val contentType = headers?.get("contentType")
            ?: "text/plain"
        val responseData = data
        // The body is decoded as UTF-8; with no body the Volley message is used, and if that is
        // null too, "No token supplied".
        val error = if (responseData != null)
            String(responseData, Charsets.UTF_8) else volleyError.message
        ApiError(
            code = statusCode,
            contentType = contentType,
            errorBody = error ?: "No token supplied"
        )
    } ?: ApiError(
        code = 403,
        contentType = "text/plain",
        errorBody = "No token supplied"
    )
}
