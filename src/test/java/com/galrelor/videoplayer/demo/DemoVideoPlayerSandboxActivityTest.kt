/*
 * Starts the video studio and logs a member in. It then resolves the sandbox activity through the
 * package manager, to prove the manifest declares it, and launches it with Robolectric. Finally it
 * waits for the demo list's first page of ten videos.
 */
package com.galrelor.videoplayer.demo

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.weldaza.fma.feature.video.startVideoStudio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember

/** The video player library's developer sandbox, started from its manifest entry, with the demo list of the studio's videos. */
@RunWith(RobolectricTestRunner::class)
class DemoVideoPlayerSandboxActivityTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theSandboxStartsAndItsDemoListPagesTheStudiosVideos() {
        startVideoStudio()
        val app = RuntimeEnvironment.getApplication()
        logInMember("jane@foylife.example", "yoga123")

        val intent = Intent().setClassName(app, DemoVideoPlayerSandboxActivity::class.java.name)
        // resolveActivity finds the class only through a manifest entry, so a match shows it is
        // declared there.
        assertEquals(DemoVideoPlayerSandboxActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val sandbox = Robolectric.buildActivity(DemoVideoPlayerSandboxActivity::class.java, intent).setup().get()

        val videos = sandbox.getViewModel<DemoVideoListViewModel>().videos
        // An empty observer keeps the LiveData active while the test polls its value until ten
        // videos are loaded.
        videos.observe(sandbox) {}
        awaitMain { videos.value?.loadedCount == 10 }
        assertEquals(listOf("Morning Flow", "Power Vinyasa", "Evening Unwind"), videos.value!!.take(3).map { it.title })
    }
}
