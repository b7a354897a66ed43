/*
 * Drives the video feature end to end under Robolectric. The shared startVideoStudio helper starts
 * the test backend and stores a gym id plus global settings with the video tab set to all. The
 * test then logs a member in, opens the Video row of the main activity's drawer and replays the
 * started intent into VideoMainActivity. It saves a watch position through the Koin-provided
 * interactor, navigates to the detail page of v101, presses play, and checks the ExoPlayer's media
 * URI and start position. Each step waits with awaitMain because loading is asynchronous, and
 * tearDown logs out and stops the backend.
 */
package com.weldaza.fma.feature.video

import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionManager
import com.google.android.exoplayer2.ExoPlayer
import com.weldaza.fma.model.WapGlobalSettings
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.foylife.R
import com.weldaza.fma.feature.video.interactor.UpdateLastKnownVideoState
import com.weldaza.fma.feature.video.param.LastKnownVideoStateParam
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.storeStudioGym

/** Starts the stand-in studio with its video tab on: its gym stored, as the splash screen does. */
fun startVideoStudio(): Studio {
    // Must run first, since storeStudioGym takes the started studio.
    val studio = TestBackend.start()
    val store = storeStudioGym(studio)
    store.setGymId("5730-1")
    // Copies the default settings and changes only videoTab.
    store.setGlobalSettings(WapGlobalSettings.DEFAULT.copy(videoTab = WapGlobalSettings.VIDEO_TAB_ALL_VALUE))
    return studio
}

/** The studio's on-demand video from the drawer: its library, a video's page, and the player resuming where it was left. */
@RunWith(RobolectricTestRunner::class)
class VideoMainActivityTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theDrawersVideoRowPlaysAVideoFromWhereItWasLeft() {
        val studio = startVideoStudio()
        val app = RuntimeEnvironment.getApplication()
        var token: Any? = null
        // Both callbacks set token, so the wait below ends on a successful or a failed login
        // alike.
        SessionManager.loginWithCredentials("jane@foylife.example", "yoga123", { token = it }, { token = it })
        awaitMain { token != null }

        val main = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(main, "Video")
        // The drawer row starts a new activity. Its intent is the one VideoMainActivity is built
        // from.
        val opened = shadowOf(main).nextStartedActivity
        val video = Robolectric.buildActivity(VideoMainActivity::class.java, opened).setup().get()
        val list = video.findViewById<RecyclerView>(R.id.videoListRecyclerView)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }

        // watched two minutes of it before
        runBlocking { get(UpdateLastKnownVideoState::class.java)(LastKnownVideoStateParam("v101", 125_000, 600_000)) }
        // The position was saved just before this, so the player opened from this page can start
        // from it.
        Navigation.findNavController(video, R.id.videoHostFragment).navigate(R.id.videoDetailFragment, bundleOf("video_id" to "v101"))
        awaitMain { video.findViewById<android.widget.TextView>(R.id.videoTitle)?.text?.toString() == "Morning Flow" }
        video.findViewById<android.view.View>(R.id.videoThumbnailPlay).performClick()
        // The player fragment lives in the nav host's child fragment manager, not in the
        // activity's own manager.
        awaitMain { video.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.firstOrNull() is VideoPlayerFragment }
        val player = video.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerView).player as ExoPlayer
        awaitMain { player.currentMediaItem != null }
        // The stream URI is the backend URL followed by vw/media/<id>.m3u8.
        assertEquals(Backend.url() + "vw/media/v101.m3u8", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        // Equals the 125_000 saved above, so playback resumes there.
        assertEquals(125_000L, player.currentPosition)
    }
}
