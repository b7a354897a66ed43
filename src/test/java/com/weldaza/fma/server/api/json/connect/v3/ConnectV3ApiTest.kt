/*
 * Checks ConnectV3Api's handling of an out-of-date token against the studio that TestBackend
 * starts for each test. setUp builds a TokenManager and the API over the production endpoint. Each
 * test plants an expired token with setToken, then asks for a member's passes through passesOf.
 * With a refresh token the studio knows, the passes arrive, the TokenManager holds a new access
 * token and the old refresh token is refused afterwards. With an unknown refresh token, the error
 * callback gets a VolleyError with status 401.
 */
package com.weldaza.fma.server.api.json.connect.v3

import android.app.Application
import app.api.ServerEndpoint
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.galrelor.android.util.auth.AuthToken
import com.galrelor.android.util.auth.TokenManager
import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import com.weldaza.fma.core.data.remote.service.params.GetUserPassesRequest
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.weldaza.fma.server.api.json.connect.v3.config.ConnV3AccessParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectV3ApiTest {
    private lateinit var studio: Studio
    private lateinit var tokens: TokenManager
    private lateinit var api: ConnectV3Api

    @Before
    fun setUp() {
        studio = TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        // The same TokenManager object is kept in tokens and handed to the API, so the test can
        // read the token a refresh stored there.
        tokens = TokenManager.getInstance(ConnV3AccessParams(ServerEndpoint.PRODUCTION), Volley.newRequestQueue(app), app)
        api = ConnectV3Api(object : RemoteResponseProvider {
            override fun getResponse() = ServerEndpoint.PRODUCTION
        }, tokens)
    }

    @After
    fun tearDown() = TestBackend.stop()

    /** A token the studio issued earlier and that has run out on both sides. */
    private fun expiredToken(refreshToken: String? = null): AuthToken {
        val issued = studio.issue(studio.member("jane@foylife.example"), "urn:mboframeworkapi")
        issued.expiresAt = System.currentTimeMillis() - 1000
        // An explicit refreshToken replaces the issued one, which lets a test pair an expired
        // access token with a refresh token the studio never issued.
        return AuthToken(issued.accessToken, "Bearer", 3600, refreshToken ?: issued.refreshToken).apply {
            expiration = Calendar.getInstance().apply { add(Calendar.MINUTE, -1) }
        }
    }

    /**
     * The same id serves as the path's user id and the request's id, and the query covers only the
     * studio's site; listener and onError are passed to getUserPasses in the reverse order of this
     * helper's parameters.
     */
    private fun passesOf(userId: Int, onError: (Throwable) -> Unit, listener: (UserPassesResponse) -> Unit) =
        api.getUserPasses(userId.toLong(), GetUserPassesRequest(userId.toLong(), true, intArrayOf(studio.siteId)).queryParams, listener, onError)

    @Test
    fun anExpiredTokenIsRefreshedBeforeThePassesAreRead() {
        val expired = expiredToken()
        api.setToken(expired)
        var passes: UserPassesResponse? = null
        // Rethrowing in the error callback raises any failure instead of leaving passes unset.
        passesOf(100001, { throw it }) { passes = it }
        awaitMain { passes != null }

        assertEquals(listOf("10 Class Pack"), passes!!.passes!!.map { it.name })
        assertEquals(7, passes!!.passes!![0].remaining)
        assertNotEquals(expired.accessToken, tokens.token.accessToken)
        assertNull("the old refresh token is spent", studio.refresh(expired.refreshToken))
    }

    @Test
    fun anUnknownRefreshTokenIsRefused() {
        api.setToken(expiredToken(refreshToken = "not-a-refresh-token"))
        var error: Throwable? = null
        // The success listener throws, so passes delivered despite the bad refresh token fail the
        // test.
        passesOf(100001, { error = it }) { throw AssertionError("passes without a valid token") }
        awaitMain { error != null }

        // The cast assumes the error is a VolleyError that carries a network response; the status
        // is read from that HTTP response.
        assertEquals(401, (error as VolleyError).networkResponse.statusCode)
    }
}
