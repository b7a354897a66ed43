/*
 * Exercises the video library's interactors, controller and view model against an in-memory Room
 * cache seeded with two categories and eighteen videos, while the Retrofit services point at port
 * 1 on localhost. JUnit makes a new instance for each test, so each test gets a fresh database
 * from the field initialisers, and the @After hook closes it. Tests that need data call seed()
 * first. The list and paging tests poll the main thread with awaitMain until LiveData holds a
 * Result.Success. The resume test calls the suspend interactors directly under runBlocking and
 * checks how a saved position maps to a VideoState.
 */
package com.weldaza.fma.feature.video

import androidx.room.Room
import app.referencedata.ReferenceDataRepositoryImpl
import app.referencedata.WellnessRepositoryImpl
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty
import app.video.domain.VideoEntity
import app.video.domain.VideoState
import app.video.domain.WatchProgressSource
import app.video.remote.VideoReferenceDataService
import app.video.remote.VirtualWellnessService
import com.galrelor.videoplayer.data.cache.VirtualWellnessDatabase
import com.galrelor.videoplayer.data.cache.mapper.toCachedDownload
import com.galrelor.videoplayer.data.cache.mapper.toCachedStudioCategory
import com.galrelor.videoplayer.data.cache.mapper.toCachedVideo
import com.weldaza.fma.feature.video.interactor.CategoryInformationAndVideosInteractor
import com.weldaza.fma.feature.video.interactor.CategoryVideosPagedListInteractor
import com.weldaza.fma.feature.video.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.interactor.GetNewVideosCollection
import com.weldaza.fma.feature.video.interactor.GetVideoCategory
import com.weldaza.fma.feature.video.interactor.GetVideoCollectionPagedList
import com.weldaza.fma.feature.video.interactor.ReloadVideoCollection
import com.weldaza.fma.feature.video.interactor.ReloadVideosInCategory
import com.weldaza.fma.feature.video.interactor.UpdateLastKnownVideoState
import com.weldaza.fma.feature.video.param.LastKnownVideoStateParam
import com.weldaza.fma.util2.Result
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.awaitMain
import java.util.Date

/** The video library over the video Room cache, as the studio's last visit left it (the remote is not reachable). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoLibraryTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), VirtualWellnessDatabase::class.java).build()
    /**
     * Retrofit needs a base URL to build, and every service created from it targets port 1 on
     * localhost.
     */
    private val remote = Retrofit.Builder().baseUrl("http://localhost:1/").addConverterFactory(GsonConverterFactory.create()).build()
    /**
     * The repository combines the Retrofit services with DAOs of this same db. The watch-progress
     * source always returns STUDIO, the same id the seeded category counts carry.
     */
    private val repository = WellnessRepositoryImpl(
        remote.create(VirtualWellnessService::class.java),
        object : WatchProgressSource { override suspend fun getWatchProgress() = STUDIO },
        ReferenceDataRepositoryImpl(remote.create(VideoReferenceDataService::class.java), db.videos(), db.assets()),
        db.playlists(), db.sessions(), db.resources()
    )
    private val yoga = VideoCategory.NamedCategory("yoga", "Yoga", "Stretch and breathe")
    private val pilates = VideoCategory.NamedCategory("pilates", "Pilates", "Core")

    /**
     * Video n gets the id "v$n" and a first date that grows by one second per n, so v15 is later
     * than v1. For example, video(3, yoga) is dated 1_600_000_003_000 ms and also passes 3 and
     * 1200 in the two positions after the dates.
     */
    private fun video(n: Int, category: VideoCategory) = VideoEntity("v$n", STUDIO, "Video $n", "", Date(1_600_000_000_000 + n * 1000L),
        Date(1_600_000_000_000), n, 1200, "https://videos.example/v$n.m3u8", null, "0", 1920, 1080, 1.78f, "Ana", category,
        VideoDifficulty.Beginner("Beginner"))

    /**
     * Seeds in order: the categories, then per-studio counts of 15 for yoga and 3 for pilates,
     * then the videos. The counts match the 15 and 3 videos inserted after them.
     */
    private fun seed() = runBlocking {
        db.videos().insertAll(listOf(yoga.toCachedDownload(), pilates.toCachedDownload()))
        db.resources().insertAll(listOf(AggregateVideoCategoryEntity(yoga, 15).toCachedStudioCategory(STUDIO),
            AggregateVideoCategoryEntity(pilates, 3).toCachedStudioCategory(STUDIO)))
        // Videos 1..15 belong to yoga and 16..18 to pilates.
        db.playlists().insertAll((1..15).map { video(it, yoga).toCachedVideo() } + (16..18).map { video(it, pilates).toCachedVideo() })
    }

    @After
    fun close() = db.close()

    @Test
    fun listsTheStudiosCategoriesWithTheirVideos() {
        seed()
        // All three interactors share one repository, so reload, new-videos query and paged list
        // see the same cache.
        val controller = VideoController(ReloadVideoCollection(repository), GetNewVideosCollection(repository), GetVideoCollectionPagedList(repository))
        controller.fetchVideos()
        awaitMain { (controller.collections.value as? Result.Success)?.value?.isNotEmpty() == true }
        val collections = (controller.collections.value as Result.Success).value
        // The collections come back with Pilates before Yoga, so index 0 is the pilates collection
        // with its three videos.
        assertEquals(listOf("Pilates", "Yoga"), collections.map { it!!.category.name })
        assertEquals(3, collections[0]!!.videos.size)
    }

    @Test
    fun aCategoryPagesItsVideos() {
        seed()
        val viewModel = VideoCategoryViewModel("yoga",
            CategoryInformationAndVideosInteractor(GetVideoCategory(repository), CategoryVideosPagedListInteractor(repository)),
            ReloadVideosInCategory(repository))
        viewModel.fetchVideos()
        awaitMain { viewModel.videos.value is Result.Success }
        val page = (viewModel.videos.value as Result.Success).value
        assertEquals("Yoga", page.category.name)
        // Only 10 of the 15 yoga videos are loaded at first. Calling loadAround(9) touches the
        // last loaded item, and the wait below expects the remaining 5 to follow.
        assertEquals(10, page.videosPagedList.size)
        page.videosPagedList.loadAround(9)
        awaitMain { page.videosPagedList.size == 15 }
        // Position 0 holds v15, the video with the latest date, so the category lists newest
        // first.
        assertEquals("v15", page.videosPagedList[0]?.id)
    }

    @Test
    fun aVideoResumesWhereItWasLeft() = runBlocking {
        val update = UpdateLastKnownVideoState(repository)
        val lastKnown = GetLastKnownVideoState(repository)
        assertEquals(VideoState.Unwatched("v3"), lastKnown(LastKnownVideoStateParam("v3")))
        update(LastKnownVideoStateParam("v3", 125_000, 600_000))
        assertEquals(VideoState.InProgress("v3", 125_000), lastKnown(LastKnownVideoStateParam("v3")))
        // At 597_000 of 600_000 ms, three seconds before the end, the state already counts as
        // Completed. At 125_000 it stayed InProgress with that position.
        update(LastKnownVideoStateParam("v3", 597_000, 600_000))
        assertEquals(VideoState.Completed("v3"), lastKnown(LastKnownVideoStateParam("v3")))
    }

    private companion object {
        /**
         * Shared by the seeded category counts and the watch-progress source.
         */
        const val STUDIO = 1234L
    }
}
