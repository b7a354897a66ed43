/*
 * Robolectric tests drive SessionManager against a backend that is started fresh in every setUp
 * and logged out and stopped in tearDown. Each test logs in through logIn, waits on the main
 * thread for every asynchronous callback, and only then asserts. The three tests cover a profile
 * fetch after login, a refused password, and a booking that shows up in the visit history.
 */
package app.session

import app.api.ServerEndpoint
import app.api.request.ApiManager
import auth.token.storage.TokenStorage
import com.android.volley.VolleyError
import com.galrelor.domain.Token
import com.galrelor.domain.User
import com.google.gson.Gson
import com.weldaza.fma.Application
import com.weldaza.fma.core.data.remote.model.ApiResult
import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.data.serialization.GsonTokenConverter
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.data.storage.PreferencesTokenStorage
import com.galrelor.android.util.auth.TokenManager
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api
import com.weldaza.fma.server.api.json.connect.v3.config.ConnV3AccessParams
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    /**
     * Reassigned in every setUp; its siteId, members and classes let assertions compare app
     * results with backend state.
     */
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        // Koin's global context outlives a single test in the same process and starting it twice
        // fails, so modules are registered only when none is running.
        if (GlobalContext.getOrNull() == null) startKoin {
            modules(module {
                single { ConnectV3Api(object : RemoteResponseProvider { override fun getResponse() = ServerEndpoint.PRODUCTION },
                    TokenManager.getInstance(ConnV3AccessParams(ServerEndpoint.PRODUCTION), ApiManager.getInstance().requestQueue, app)) }
                // Koin resolves this TokenStorage only for requests that use the same named
                // qualifier; the preferences file and key belong to the test.
                single<TokenStorage>(named("bma.user.storage")) { PreferencesTokenStorage(app.getSharedPreferences("t", 0), GsonTokenConverter(Gson()), "token_key") }
            })
        }
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /**
     * Both callbacks write the same variable, so the result is a Token after a successful login or
     * the error object after a failed one.
     */
    private fun logIn(password: String): Any {
        var result: Any? = null
        SessionManager.loginWithCredentials("jane@foylife.example", password, { result = it }, { result = it })
        awaitMain { result != null }
        return result!!
    }

    @Test
    fun aMemberLogsInAndReadsTheirProfile() {
        assertTrue(logIn("yoga123") is Token)
        assertTrue(SessionManager.isLoggedIn())
        var user: User? = null
        ApiManager.getInstance().userApi.fetchCurrentUser({ user = it }, { throw it })
        awaitMain { user != null }

        assertEquals("jane@foylife.example", user!!.username)
        assertEquals(100001, user!!.id)

        SessionManager.logout()
        assertFalse(SessionManager.isLoggedIn())
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val error = logIn("wrong") as VolleyError
        // A wrong password comes back through the error callback as HTTP 400.
        assertEquals(400, error.networkResponse.statusCode)
    }

    @Test
    fun aBookedClassIsListedAmongTheVisits() {
        // The gym is built with the backend's siteId and stored before login and booking, so later
        // calls address the same site.
        val gym = Gson().fromJson("{\"gymId\":\"1\",\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java)
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setGymInfo(gym)
        logIn("yoga123")
        val api = ApiManager.getInstance()
        var user: User? = null
        api.userApi.fetchCurrentUser({ user = it }, { throw it })
        awaitMain { user != null }
        SessionManager.setCurrentUser(user)
        val jane = studio.member(user!!.id)
        // This picks the first class Jane can still book: she has not visited it, it is not
        // cancelled, it starts in the future and it has a free place. If no class qualifies, first
        // throws.
        val yoga = studio.classes.first { studio.visit(jane, it) == null && !it.cancelled && it.start.after(java.util.Date()) && studio.booked(it) < it.capacity }
        var booked = false
        api.schedulingApi.addBooking(studio.siteId.toString(), yoga.id.toLong(), { booked = true }, { throw it })
        awaitMain { booked }

        var visits: ApiResult<Visit>? = null
        api.userApi.fetchUserData(emptyMap(), { visits = it }, { throw it })
        awaitMain { visits != null }
        // Before the booking, studio.visit returned null for this class. Here it must return the
        // new visit, and its id must match a siteVisitId from the app's fetch.
        assertTrue(visits!!.visits.any { it.siteVisitId == studio.visit(jane, yoga).id })
    }
}
