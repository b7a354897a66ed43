/*
 * Builds the OkHttp client chain the video APIs use and runs it against an expired token. A
 * TokenManager holding the Connect token feeds RefreshAccessToken and then AccessTokenProvider.
 * OAuthTokenParam bundles that refresher with the TokenStorage, the dropped callback and a
 * one-minute setting. A single RetryingTokenAuthenticator, sharing its RequestQueue with the
 * builder, backs both the interceptor and the authenticator. One test expects a refreshed and
 * saved token with a 200, the other a refused refresh that clears storage, fires the callback and
 * ends in 401.
 */
package com.galrelor.android.auth.okhttp

import android.app.Application
import app.api.ServerEndpoint
import app.auth.convert.toStoredToken
import app.video.remote.DelegatedTokenRefreshStrategy
import auth.token.model.Token
import auth.token.refresh.RetryingTokenAuthenticator
import auth.token.storage.OAuthTokenParam
import auth.token.storage.TokenStorage
import com.android.volley.toolbox.Volley
import com.galrelor.android.auth.okhttp.data.remote.network.queue.RequestQueue
import com.galrelor.android.auth.okhttp.data.remote.network.queue.attachRequestQueue
import com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor.TokenAuthenticator
import com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor.TokenInterceptor
import com.galrelor.android.util.auth.AuthToken
import com.galrelor.android.util.auth.TokenManager
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.server.api.json.connect.v3.config.ConnV3AccessParams
import com.weldaza.fma.service.remote.AccessTokenProvider
import okhttp3.OkHttpClient
import okhttp3.Request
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
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The OkHttp client the video APIs use: stored token, refresh through the Connect token service, retry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenChainTest {
    private lateinit var studio: Studio

    /**
     * Keeps the token in a plain field so the test can read back what the chain saved.
     * saveToken(null) leaves it null.
     */
    private class MemoryTokenStorage(override var token: Token?) : TokenStorage {
        override fun saveToken(token: Token?) {
            this.token = token
        }
    }

    @Before
    fun setUp() {
        studio = TestBackend.start()
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun client(connectToken: AuthToken, storage: TokenStorage, dropped: () -> Unit = {}): OkHttpClient {
        val app = RuntimeEnvironment.getApplication()
        // storeToken puts the given Connect token into this TokenManager, which RefreshAccessToken
        // is built on.
        val tokens = TokenManager.getInstance(ConnV3AccessParams(ServerEndpoint.PRODUCTION), Volley.newRequestQueue(app), app)
        tokens.storeToken(connectToken)
        val environment = object : RemoteResponseProvider {
            override fun getResponse() = ServerEndpoint.PRODUCTION
        }
        // Refresh requests go to the "issue/oauth2/token" path of the endpoint that environment
        // reports, which is PRODUCTION here as for the requests themselves.
        val refresh = AccessTokenProvider(RefreshAccessToken(tokens), environment, "issue/oauth2/token")
        val param = OAuthTokenParam(storage, DelegatedTokenRefreshStrategy(refresh), dropped, 1, TimeUnit.MINUTES)
        val queue = RequestQueue()
        val authenticator = RetryingTokenAuthenticator(param, queue)
        return OkHttpClient.Builder()
            .attachRequestQueue(queue)
            .addInterceptor(TokenInterceptor(authenticator))
            .authenticator(TokenAuthenticator(authenticator))
            .build()
    }

    private fun expired(refreshToken: String? = null): AuthToken {
        val issued = studio.issue(studio.member("jane@foylife.example"), "urn:mboframeworkapi")
        // Setting expiresAt one second in the past expires the backend's copy of the issued token.
        // The AuthToken below gets an expiration a minute back, so the client side also sees it as
        // expired.
        issued.expiresAt = System.currentTimeMillis() - 1000
        // A refreshToken argument replaces the issued one, which lets the second test hand the
        // chain a value the backend does not know.
        return AuthToken(issued.accessToken, "Bearer", 3600, refreshToken ?: issued.refreshToken).apply {
            expiration = Calendar.getInstance().apply { add(Calendar.MINUTE, -1) }
        }
    }

    /** Calls off the main thread: the refresh it waits for is delivered on the main looper. */
    private fun get(client: OkHttpClient, path: String): Pair<Int, String> {
        var answer: Pair<Int, String>? = null
        thread {
            client.newCall(Request.Builder().url(ServerEndpoint.PRODUCTION.connectServer + path).build()).execute().use {
                // use closes the response once its body is read. The worker thread only writes
                // answer, and awaitMain polls for it.
                answer = it.code to it.body!!.string()
            }
        }
        awaitMain { answer != null }
        return answer!!
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestCarriesTheNewOne() {
        val connectToken = expired()
        val storage = MemoryTokenStorage(connectToken.toStoredToken())
        val (code, body) = get(client(connectToken, storage), "rest/user")

        assertEquals(200, code)
        assertEquals("jane@foylife.example", com.google.gson.JsonParser.parseString(body).asJsonObject["username"].asString)
        // A different access token in storage shows that the chain saved the refreshed token in
        // place of the one it started with.
        assertNotEquals(connectToken.accessToken, storage.token!!.accessToken)
    }

    @Test
    fun aRefusedRefreshDropsTheTokenAndTheRequestFailsWith401() {
        val connectToken = expired(refreshToken = "not-a-refresh-token")
        val storage = MemoryTokenStorage(connectToken.toStoredToken())
        var dropped = false
        val (code, _) = get(client(connectToken, storage) { dropped = true }, "rest/user")

        assertEquals(401, code)
        // After the refused refresh the storage holds no token, and the lambda passed to client()
        // has run.
        assertNull(storage.token)
        assertEquals(true, dropped)
    }
}
