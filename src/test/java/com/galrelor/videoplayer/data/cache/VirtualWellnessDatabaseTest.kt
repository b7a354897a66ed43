package com.galrelor.videoplayer.data.cache

import android.app.Application
import androidx.room.Room
import app.mapper.toDomain
import app.remote.VideoRequestParams
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.SortBy
import app.video.domain.SortField
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty
import app.video.domain.VideoEntity
import app.video.domain.VideoState
import com.galrelor.videoplayer.data.cache.mapper.toCachedDownload
import com.galrelor.videoplayer.data.cache.mapper.toCachedStudioCategory
import com.galrelor.videoplayer.data.cache.mapper.toCachedVideo
import com.galrelor.videoplayer.data.cache.mapper.toCategoryOrder
import com.galrelor.videoplayer.data.cache.mapper.toDownloadState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VirtualWellnessDatabaseTest {
    /**
     * A named file database is built for each test instance and closed after each test.
     * fallbackToDestructiveMigration lets Room rebuild it when the schema version changes instead
     * of failing.
     */
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), VirtualWellnessDatabase::class.java, "videodatabase.db")
        .fallbackToDestructiveMigration()
        .build()

    @After
    fun close() = db.close()

    @Test
    fun keepsTheWatchProgressOfAVideo() = runBlocking {
        val progress = db.sessions()
        assertNull(progress.getVideoState("v1"))
        progress.update(VideoState.InProgress("v1", 42_000).toDownloadState())
        // The second update for the same id "v1" replaces the in-progress row, so Completed is
        // read back rather than the 42000 position.
        assertEquals(VideoState.InProgress("v1", 42_000), progress.getVideoState("v1")?.toDomain())
        progress.update(VideoState.Completed("v1").toDownloadState())
        assertEquals(VideoState.Completed("v1"), progress.getVideoState("v1")?.toDomain())
        progress.deleteAll()
        assertNull(progress.getVideoState("v1"))
    }

    @Test
    fun cachesAVideoAndTheStudioCategories() = runBlocking {
        val yoga = VideoCategory.NamedCategory("yoga", "Yoga", "Stretch and breathe")
        // The creation date carries 123 milliseconds, so equality after the round trip also proves
        // that the cache keeps millisecond precision.
        val video = VideoEntity("v7", 1234, "Morning flow", "Twenty minutes", Date(1_600_000_000_123), Date(1_600_100_000_000),
            12, 1200, "https://videos.example/v7.m3u8", null, "0", 1920, 1080, 1.78f, "Ana", yoga, VideoDifficulty.Beginner("Beginner"))
        db.playlists().insert(video.toCachedVideo())
        assertEquals(video, db.playlists().getVideo("v7").first()?.toDomain())
        val params = VideoRequestParams(1234, 10, 0, VideoCategory.AnyCategory, VideoDifficulty.AnyDifficulty, listOf(SortBy.CREATED to false))
        assertEquals(listOf(video), db.playlists().findVideos(params).first().toDomain())
        // The cached video belongs to "yoga", so filtering the same query by "hiit" finds no rows.
        assertEquals(0, db.playlists().findVideos(params.copy(category = VideoCategory.NamedCategory("hiit", "HIIT", ""))).first().size)

        db.videos().insertAll(listOf(yoga.toCachedDownload()))
        db.resources().insertAll(listOf(AggregateVideoCategoryEntity(yoga, 1).toCachedStudioCategory(1234)))
        val categories = db.resources().getCategories(1234, listOf(SortField.COUNT.toCategoryOrder(false))).first()
        // The category row stored for studio 1234 with a count of 1 comes back, ordered by count,
        // as the same aggregate.
        assertEquals(listOf(AggregateVideoCategoryEntity(yoga, 1)), categories.map { it.toDomain() })

        db.playlists().deleteVideosInCategory(1234, "yoga")
        // Deleting studio 1234's "yoga" videos removes v7, so its Flow now emits null.
        assertNull(db.playlists().getVideo("v7").first())
    }
}
