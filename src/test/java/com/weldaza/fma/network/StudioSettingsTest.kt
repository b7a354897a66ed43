package com.weldaza.fma.network

import android.app.Application
import com.galrelor.android.util.JsonParser
import com.weldaza.fma.api.gym.ApiUrls
import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.model.InitResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend
import standin.TestBackend
import standin.EngageHandler
import standin.Studio

/** The studio (WAP) settings the app reads at start: check_user with its kill switch and forced update, gyms, gym info. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudioSettingsTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = StandInCalls.start()
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun <T> get(path: String, type: Class<T>): T {
        val (status, json) = StandInCalls.call("GET", "engage$path")
        assertEquals(json, 200, status)
        return JsonParser.fromJson(json, type)
    }

    @Test
    fun anEnabledAppGetsItsGymsAndTheGymInfoCarriesTheStudioSettings() {
        val check = get(ApiUrls.checkUserPath("5730", "4.3.3", 430300), RemoteGlobalSettingsResponse::class.java)
        assertTrue(check.enabled)
        assertEquals("active", check.versionState)

        val gyms = get(ApiUrls.allGymsPath("5730"), InitResponse::class.java)
        assertEquals(InitResponse.Status.HAS_MANY_GYMS, gyms.status)
        assertEquals(listOf("5730-1", "5730-2"), gyms.gyms.map { it.id })

        val info = get(ApiUrls.gymPath(gyms.gyms[1].id), GymInfo::class.java)
        assertEquals("5730", info.contact.siteid)
        assertEquals("2", info.contact.locationid)
        assertTrue(info.settings.isPerkvilleEnabled)
        assertEquals(150, info.settings.selfCheckinRadius)
    }

    @Test
    fun theKillSwitchAndTheForcedUpdateStayInForce() {
        EngageHandler.engage(studio).obsoleteBelowBuild = 500000
        assertEquals("obsolete", get(ApiUrls.checkUserPath("5730", "4.3.3", 430300), RemoteGlobalSettingsResponse::class.java).versionState)
        assertEquals("active", get(ApiUrls.checkUserPath("5730", "5.0.0", 500100), RemoteGlobalSettingsResponse::class.java).versionState)

        EngageHandler.engage(studio).appEnabled = false
        assertFalse(get(ApiUrls.checkUserPath("5730", "5.0.0", 500100), RemoteGlobalSettingsResponse::class.java).enabled)
        val gyms = get(ApiUrls.allGymsPath("5730"), InitResponse::class.java)
        assertEquals(InitResponse.Status.API_USER_DISABLED, gyms.status)
        assertTrue(gyms.gyms.isEmpty())
        assertFalse("another owner's app is not enabled", get(ApiUrls.checkUserPath("9999", "5.0.0", 500100), RemoteGlobalSettingsResponse::class.java).enabled)
    }
}
