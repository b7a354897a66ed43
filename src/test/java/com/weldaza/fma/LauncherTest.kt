/*
 * Opens the manifest's launcher activity as the home screen would, after the content providers the
 * device starts are set up. The splash first shows a notice that each test dismisses. What the
 * splash does next depends on the state seeded before launch. A fresh install moves on to
 * InitLocationActivity and a stored gym id to MainNavigationActivity. A disabled app shows a "not
 * available" dialog and starts nothing.
 */
package com.weldaza.fma

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.views.InitLocationActivity
import com.weldaza.fma.views.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.EngageHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain

/** The start: the manifest's LAUNCHER activity, as the home screen opens it, against the stand-in studio. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private lateinit var studio: Studio

    @Before fun setUp() {
        studio = TestBackend.start()
        // the device starts the manifest's providers
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After fun tearDown() { stopKoin(); TestBackend.stop() }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the LAUNCHER entry from the manifest, so the activity
        // class is loaded by its name, not named in the test.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** This machine has no Play services: the splash says so once, and the member goes on. */
    private fun dismissPlayServicesNotice() {
        // The notice appears asynchronously, so the test waits until the latest dialog is showing
        // before pressing its neutral button.
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
    }

    /**
     * Collects the text of every TextView, buttons included, depth first through nested
     * ViewGroups. Other views add nothing.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nextScreen(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null value is kept
        // through also instead of being asked for a second time.
        awaitMain { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        println("START ${activity.javaClass.simpleName} -> ${next!!.component!!.className}")
        return next!!
    }

    @Test
    fun aFreshInstallAsksForTheStudio() {
        val splash = launch()
        dismissPlayServicesNotice()
        assertEquals(InitLocationActivity::class.java.name, nextScreen(splash).component!!.className)
    }

    @Test
    fun aMemberWithAStudioGoesToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceStore.getInstance(app).setGymId("5730-1")
        val splash = launch()
        dismissPlayServicesNotice()
        assertEquals(MainNavigationActivity::class.java.name, nextScreen(splash).component!!.className)
    }

    @Test
    fun aDisabledAppGoesNoFurther() {
        // The backend's engage settings switch the app off before launch, so the splash must stop
        // at the dialog.
        EngageHandler.engage(studio).appEnabled = false
        val splash = launch()
        dismissPlayServicesNotice()
        awaitMain { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).any { t -> t.contains("not available") } } == true }
        // Null here means the splash started no further screen.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
