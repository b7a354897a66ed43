/*
 * Maps a cached video source to a difficulty through the difficulty factory.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideoSource
import app.video.domain.VideoDifficulty

fun CachedVideoSource.toDomain(): VideoDifficulty = VideoDifficulty.create(id, name)
