/*
 * Checks the notification inbox opened from the drawer. A message the studio holds for this gym
 * shows as a row, and the badge raised by an incoming push hides once the inbox opens. Firebase is
 * initialized through its content provider and given a stored installation and device token, and
 * the backend's engage record maps that token to the gym. The push is delivered through
 * BrandedAppMessagingService before the activity starts, and the badge check at launch depends on
 * that.
 */
package com.weldaza.fma.views.fragments

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.messaging.BrandedAppMessagingService
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.foylife.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EngageHandler
import standin.TestBackend
import standin.awaitMain
import java.io.File
import java.util.Date

/** The inbox from the drawer: what the studio sent to this device's Firebase token, and the badge clears. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    /**
     * Stops Koin and then the backend. This test logs no member in, so only TestBackend.stop is
     * called.
     */
    @After fun tearDown() { stopKoin(); TestBackend.stop() }

    /** Firebase's host answered earlier: the installation and the device token are stored as the SDK stores them. */
    private fun storeFirebaseToken(context: Context, token: String) {
        // getInstance needs FirebaseApp to be initialized already, so the test sets up
        // FirebaseInitProvider before calling this.
        val app = FirebaseApp.getInstance()
        val now = System.currentTimeMillis()
        // The file name includes the app's persistence key, so the SDK finds this record under its
        // own name.
        File(context.filesDir, "PersistedInstallation.${app.persistenceKey}.json").writeText(JSONObject().put("Fid", "cFoyLifeInstallation01")
            .put("Status", 3).put("AuthToken", "fis-auth").put("RefreshToken", "fis-refresh")
            .put("TokenCreationEpochInSecs", now / 1000).put("ExpiresInSecs", 604800).toString())
        // Stores the installed app's version code and the time of writing alongside the token.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        // commit, unlike apply, writes synchronously, so the record is saved before the activity
        // starts.
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|1234567890|*",
            JSONObject().put("token", token).put("appVersion", version).put("timestamp", now).toString()).commit()
    }

    @Test
    fun aMessageTheStudioSentShowsInTheInboxAndClearsTheBadge() {
        val studio = TestBackend.start()
        val context = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java) // the host creates the SDK's provider, which initializes it
        PreferenceStore.getInstance(context).setGymId("5730-1")
        storeFirebaseToken(context, "fcm-inbox-token")
        // Registers the token under the same gym ID set above and used on the stored message.
        EngageHandler.engage(studio).devices["fcm-inbox-token"] = arrayOf("5730-1", null)
        EngageHandler.engage(studio).messages.add(arrayOf("5730-1", "Yoga moves to 7pm", "Studio A", Date()))
        // The push is delivered here, before the activity is built, which the badge check after
        // setup relies on.
        Robolectric.setupService(BrandedAppMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("studio@fcm").addData("message", "Yoga moves to 7pm").build())

        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ic_badge).visibility)
        openDrawerRow(activity, activity.getString(R.string.b3_menu_notifications))

        val inboxScreen = { activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? NotificationsFragment }
        // listAdapter stays null until the inbox loads, so the count and rows are read only after
        // it is set.
        awaitMain { inboxScreen()?.listAdapter != null }
        val list = inboxScreen()!!.requireView().findViewById<ListView>(android.R.id.list)
        assertEquals(1, inboxScreen()!!.listAdapter.count)
        // getView with a null convertView inflates a new row, so its texts can be read without
        // laying out the list.
        val row = inboxScreen()!!.listAdapter.getView(0, null, list)
        assertEquals("Yoga moves to 7pm", row.findViewById<TextView>(R.id.notification_message).text.toString())
        assertEquals("Studio A", row.findViewById<TextView>(R.id.notification_location).text.toString())
        // The badge is checked last, after opening the inbox, which is what clears it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ic_badge).visibility)
    }
}
