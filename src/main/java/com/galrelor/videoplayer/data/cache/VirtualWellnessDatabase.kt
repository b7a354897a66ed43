/*
 * Room database at schema version 1 over five entity tables. Its abstract accessors give out the
 * DAOs, and Room supplies their implementations. Date fields pass through Converters, which turn a
 * Date into fixed-format UTC text and back.
 */
package com.galrelor.videoplayer.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.galrelor.videoplayer.data.cache.entity.CachedCategory
import com.galrelor.videoplayer.data.cache.entity.CachedDownload
import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import com.galrelor.videoplayer.data.cache.entity.CachedVideoProgress
import com.galrelor.videoplayer.data.cache.entity.CachedVideoSource
import org.apache.commons.lang3.time.FastDateFormat
import java.util.Date
import java.util.TimeZone

@Database(
    entities = [
        CachedVideo::class,
        CachedDownload::class,
        CachedVideoSource::class,
        CachedCategory::class,
        CachedVideoProgress::class
    ],
    version = 1
)
@TypeConverters(VirtualWellnessDatabase.Converters::class)
abstract class VirtualWellnessDatabase : RoomDatabase() {
    abstract fun videos(): CategoryDao
    abstract fun assets(): DifficultyDao
    abstract fun playlists(): PlaylistCache
    abstract fun sessions(): SessionCache
    abstract fun resources(): ResourceCache

    // Dates are stored as UTC ISO-8601 text, which SQLite's datetime() orders by
    class Converters {
        @TypeConverter
        fun fromDate(date: Date): String = ISO_UTC.format(date)

        @TypeConverter
        fun toDate(text: String): Date = ISO_UTC.parse(text)
    }

    private companion object {
        /**
         * FastDateFormat is thread-safe, so one shared instance serves every conversion. The
         * literal Z, the UTC zone and the fixed-width fields keep text order the same as time
         * order.
         */
        val ISO_UTC: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC"))
    }
}
