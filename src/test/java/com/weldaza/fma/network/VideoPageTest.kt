/*
 * Calls the backend's video endpoints through the app's Retrofit setup. Its client adds a bearer
 * token obtained in setUp from the OAuth endpoint. The test pages the video list by offset and
 * limit and checks that the pages don't overlap. It also filters by category, reads a category
 * count and one video's title, and fetches the reference data. The base URL ends in vw/, so every
 * service path is resolved under it.
 */
package com.weldaza.fma.network

import android.app.Application
import app.video.remote.VideoReferenceDataService
import app.video.remote.VirtualWellnessService
import app.videoplayer.di.provideRetrofit
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend
import standin.TestBackend

/** On-demand video through the app's Retrofit services: pages by offset and limit, categories and reference data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPageTest {
    private lateinit var retrofit: retrofit2.Retrofit

    @Before
    fun setUp() {
        // Must come before the token call, which goes to the backend started here.
        StandInCalls.start()
        val token = StandInCalls.token("jane@foylife.example", "yoga123")
        // Adds the Authorization header to every request the client sends.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        retrofit = provideRetrofit(Gson()).baseUrl(Backend.url() + "vw/").client(client).build()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun videoListsPageByOffsetAndLimit() = runBlocking {
        val service = retrofit.create(VirtualWellnessService::class.java)
        val first = service.getVideos(5730, offset = 0, limit = 5).data!!
        assertEquals(12, first.total)
        assertEquals(5, first.videos!!.size)
        // Offset 10 of a total of 12 leaves 2 videos.
        val last = service.getVideos(5730, offset = 10, limit = 5).data!!
        assertEquals(2, last.videos!!.size)
        // The id set is as large as both pages together only if no id repeats across them.
        assertEquals(first.videos!!.size + last.videos!!.size, (first.videos!! + last.videos!!).map { it.id }.toSet().size)

        val yoga = service.getVideos(5730, limit = 50, categoryId = "yoga").data!!
        assertEquals(5, yoga.total)
        // The category's count matches the total returned by the filtered list.
        assertEquals(5, service.getCategories(5730).data!!.single { it.id == "yoga" }.count)
        assertEquals("Morning Flow", service.getVideo(5730, "v101").data!!.userSuppliedMetadata!!.title)
        val reference = retrofit.create(VideoReferenceDataService::class.java).getReferenceVideo().referenceData!!
        assertEquals(4, reference.difficulties!!.size)
    }
}
