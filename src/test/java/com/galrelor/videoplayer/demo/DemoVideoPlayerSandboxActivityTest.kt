package com.galrelor.videoplayer.demo

import android.content.Intent
import app.session.SessionManager
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerId
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.model.WapGlobalSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.TestBackend
import standin.awaitMain
import standin.logInMember

/** The video player library's developer sandbox, started from its manifest entry, with the demo list of the studio's videos. */
@RunWith(RobolectricTestRunner::class)
class DemoVideoPlayerSandboxActivityTest {
    @After fun tearDown() { SessionManager.logout(); stopKoin(); TestBackend.stop() }

    @Test
    fun theSandboxStartsAndItsDemoListPagesTheStudiosVideos() {
        val studio = TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        ProcessOwnerId()(mapOf("ownerId" to studio.siteId.toString()))
        val store = PreferenceStore.getInstance(app)
        store.setGymInfo(Gson().fromJson("{\"gymId\":\"5730-1\",\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java))
        store.setGymId("5730-1")
        store.setGlobalSettings(WapGlobalSettings.DEFAULT.copy(videoTab = WapGlobalSettings.VIDEO_TAB_ALL_VALUE))
        logInMember("jane@foylife.example", "yoga123")

        val intent = Intent().setClassName(app, DemoVideoPlayerSandboxActivity::class.java.name)
        assertEquals(DemoVideoPlayerSandboxActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val sandbox = Robolectric.buildActivity(DemoVideoPlayerSandboxActivity::class.java, intent).setup().get()

        val videos = sandbox.getViewModel<DemoVideoListViewModel>().videos
        videos.observe(sandbox) {}
        awaitMain { videos.value?.loadedCount == 10 }
        assertEquals(listOf("Morning Flow", "Power Vinyasa", "Evening Unwind"), videos.value!!.take(3).map { it.title })
    }
}
