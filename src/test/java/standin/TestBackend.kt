package standin

import android.app.AlertDialog
import android.app.ProgressDialog
import app.api.request.ApiManager
import app.session.SessionManager
import auth.token.storage.TokenStorage
import com.galrelor.domain.Token
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api
import com.weldaza.fma.ui.DebouncingOnClickListener
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.model.WapGlobalSettings
import org.robolectric.RuntimeEnvironment
import com.galrelor.domain.User
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.net.URI
import java.net.URL

/** Starts the stand-in backend where the app's BuildConfig.BACKEND_URL points. */
object TestBackend {
    /** One port per JVM: BuildConfig reads the foylife.backend property once. */
    val port: Int by lazy {
        System.getProperty("foylife.backend")?.let { URI(it).port }
            ?: Backend.freePort().also { System.setProperty("foylife.backend", "http://localhost:$it/") }
    }

    /**
     * Each call seeds a new Studio; a server still running is stopped first.
     */
    fun start(): Studio = Backend.start(port)

    /** Ends a test that logged a member in: the member logs out, the app's Koin graph stops, then the backend. */
    fun logOutAndStop() {
        // Logout goes first: SessionManager's lazy dependencies resolve through the global Koin
        // context, which stopKoin closes.
        SessionManager.logout()
        stopKoin()
        stop()
    }

    /** Stops the backend and drops the app's singletons that hold the test's Application: Robolectric keeps static
     *  state from one test to the next, where a device starts each process afresh. */
    fun stop() {
        Backend.stop()
        for (singleton in listOf("com.weldaza.fma.data.PreferenceStore", "com.weldaza.fma.util.AnalyticsTracker",
                "app.api.request.ApiManager", "com.weldaza.fma.geofence.GeofenceManager"))
            // runCatching skips a class that is absent or has no static instance field. Clearing
            // the field drops the object built with this test's Application.
            runCatching { Class.forName(singleton).getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        // a debounced tap allows taps again a second later, on a looper that the next test does not run
        DebouncingOnClickListener::class.java.getDeclaredField("clickEnabled").apply { isAccessible = true }.setBoolean(null, true)
        // SessionManager resolves its Connect v3 client and token store once; the next test's Koin graph has new ones
        // (tests on a plain Application never load it)
        if (RuntimeEnvironment.getApplication() !is com.weldaza.fma.Application) return
        // inject returns a Lazy, so nothing resolves now; it resolves on first use, against the
        // graph the next test starts.
        for ((field, lazy) in listOf("notificationServiceLazy" to KoinJavaComponent.inject<ConnectV3Api>(ConnectV3Api::class.java),
                "tokenStorageLazy" to KoinJavaComponent.inject<TokenStorage>(TokenStorage::class.java, named("bma.user.storage"))))
            SessionManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, lazy)
    }
}

/** Runs the main looper (where Volley delivers) until [done] holds. */
fun awaitMain(timeoutMillis: Long = 15_000, done: () -> Boolean) {
    // done is tested before the first idle, so a condition that already holds returns at once.
    // Past the default 15 s, check throws IllegalStateException.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for the backend's answer" }
        ShadowLooper.idleMainLooper()
        // Gives the server's threads time to answer between idles.
        Thread.sleep(5)
    }
}

/** Taps [which] on the alert showing now (not the progress dialog). */
fun tapDialog(which: Int, timeoutMillis: Long = 15_000) {
    var dialog: AlertDialog? = null
    // ProgressDialog is an AlertDialog, so the cast alone would let it through. The wait also
    // covers an alert whose button is not yet shown.
    awaitMain(timeoutMillis) { (ShadowAlertDialog.getLatestDialog() as? AlertDialog).also { dialog = it }?.takeIf { it.isShowing && it !is ProgressDialog }?.getButton(which)?.isShown == true }
    dialog!!.getButton(which).performClick()
    // Waits for the dismissal, so the next step sees the screen beneath the alert.
    awaitMain { !dialog!!.isShowing }
}

/** Logs [email] in through SessionManager and makes them the current user, as the log-in screen does. */
fun logInMember(email: String, password: String): User {
    var login: Any? = null
    // Both callbacks set login, so the wait ends on either answer.
    SessionManager.loginWithCredentials(email, password, { login = it }, { login = it })
    awaitMain { login != null }
    var user: User? = null
    // The error callback rethrows, failing the test instead of waiting out the timeout.
    ApiManager.getInstance().userApi.fetchCurrentUser({ user = it }, { throw it })
    awaitMain { user != null }
    SessionManager.setCurrentUser(user)
    return user!!
}

/** Takes the app token the splash screen fetches before anyone logs in. */
fun takeAppToken() {
    var token: Token? = null
    ApiManager.getInstance().tokenApi.fetchToken({ token = it }, { throw it })
    awaitMain { token != null }
    SessionManager.setAccessToken(token)
}

/** Stores the studio's gym info, settings included, and the global settings, as the splash screen does. */
fun storeStudioGym(studio: Studio): PreferenceStore {
    val store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
    store.setGymInfo(Gson().fromJson(URL(System.getProperty("foylife.backend") + "engage/api2/gym/${studio.siteId}").readText(), GymInfo::class.java))
    store.setGlobalSettings(WapGlobalSettings.DEFAULT)
    return store
}

/** Starts the studio, stores its gym info and global settings as the start does, and logs Jane in as the store's
 *  client, with the phone number, birth date and signed liability release the studio asks for before booking. */
fun logInJaneToBook(): Studio {
    val studio = TestBackend.start()
    val store = storeStudioGym(studio)
    // Maps the logged-in user's id to the studio's member record, whose fields the backend serves.
    val jane = studio.member(logInMember("jane@foylife.example", "yoga123").id)
    store.setClient(Client().apply { id = jane.clientId.toString() })
    // These edits change the in-memory studio after login; the backend answers with them from the
    // next request on.
    jane.phone = "07700 900123"
    jane.birthday = "1990-04-12T00:00:00"
    studio.documents[jane.id] = mutableListOf("release.png")
    return studio
}
