package standin

import org.robolectric.shadows.ShadowLooper
import java.net.URI

/** Starts the stand-in backend where the app's BuildConfig.BACKEND_URL points. */
object TestBackend {
    /** One port per JVM: BuildConfig reads the foylife.backend property once. */
    val port: Int by lazy {
        System.getProperty("foylife.backend")?.let { URI(it).port }
            ?: Backend.freePort().also { System.setProperty("foylife.backend", "http://localhost:$it/") }
    }

    fun start(): Studio = Backend.start(port)
}

/** Runs the main looper (where Volley delivers) until [done] holds. */
fun awaitMain(timeoutMillis: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for the backend's answer" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
}
