/*
 * Maps a cached watch status to a video state; only the in-progress state carries the stored
 * progress value.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideoProgress
import app.video.domain.VideoState

fun CachedVideoProgress.toDomain(): VideoState = when (watchStatus) {
    CachedVideoProgress.WatchStatus.UNWATCHED -> VideoState.Unwatched(videoId)
    CachedVideoProgress.WatchStatus.IN_PROGRESS -> VideoState.InProgress(videoId, progress)
    CachedVideoProgress.WatchStatus.COMPLETED -> VideoState.Completed(videoId)
}
