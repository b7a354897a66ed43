/*
 * Starts Koin with only splashModule and hands OwnerIdViewModel an extras bundle. It checks that
 * the integer ownerId ends up as the string AppConstants.OWNER_ID and as the Int that
 * OwnerIdProvider returns.
 */
package com.weldaza.fma.splash.viewmodel

import android.app.Application
import androidx.core.os.bundleOf
import com.weldaza.fma.config.AppConstants
import com.weldaza.fma.di.splashModule
import com.weldaza.fma.domain.config.OwnerIdProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The splash screen's launch extras carry the owner id the app then reports and asks the studio for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OwnerIdViewModelTest {
    /**
     * Stopping Koin after the test lets a later startKoin begin without a context already running.
     */
    @After fun tearDown() = stopKoin()

    @Test fun theOwnerIdOfTheLaunchExtrasReachesTheAppConstants() {
        val koin = startKoin { modules(splashModule()) }.koin
        OwnerIdViewModel(koin.get()).updateFromBundle(bundleOf("ownerId" to 1234, "other" to "x"))
        assertEquals("1234", AppConstants.OWNER_ID)
        assertEquals(1234, OwnerIdProvider()())
    }
}
