/*
 * Checks that the manifest's Application exposes, through Koin, the same PreferenceStore and
 * ApiManager singletons and creates the "default" notification channel. It also checks that an
 * ownerId launch extra reaches the app constants.
 */
package com.weldaza.fma

import android.app.NotificationManager
import android.content.Context
import androidx.core.os.bundleOf
import app.api.request.ApiManager
import com.weldaza.fma.config.AppConstants
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.domain.config.OwnerIdProvider
import com.weldaza.fma.splash.viewmodel.OwnerIdViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The manifest's Application starts the app's Koin graph; the launch extras set the owner id. */
@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {
    /**
     * stopKoin clears the process-wide GlobalContext so the next test's application can start its
     * graph anew.
     */
    @After fun tearDown() = stopKoin()

    @Test fun theManifestApplicationStartsTheAppGraph() {
        val app = Application.requireInstance()
        val koin = GlobalContext.get()
        assertSame(PreferenceStore.getInstance(app), koin.get<PreferenceStore>())
        assertSame(koin.get<ApiManager>(), ApiManager.getInstance())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(notifications.getNotificationChannel("default"))
    }

    @Test fun theOwnerIdOfTheLaunchExtrasReachesTheAppConstants() {
        OwnerIdViewModel(GlobalContext.get().get()).updateFromBundle(bundleOf("ownerId" to 1234))
        // The integer 1234 in the bundle becomes the string "1234" in AppConstants and the number
        // 1234 from OwnerIdProvider.
        assertEquals("1234", AppConstants.OWNER_ID)
        assertEquals(1234, OwnerIdProvider()())
    }
}
