/*
 * Converts a domain VideoState into the CachedVideoProgress row kept for that video, choosing the
 * watch status from the subtype.
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.VideoState
import com.galrelor.videoplayer.data.cache.entity.CachedVideoProgress

fun VideoState.toDownloadState(): CachedVideoProgress = when (this) {
    is VideoState.Unwatched -> {
        // Only InProgress keeps a position; Unwatched and Completed both store 0.
        CachedVideoProgress(this.videoId, CachedVideoProgress.WatchStatus.UNWATCHED, 0)
    }
    is VideoState.Completed -> {
        CachedVideoProgress(this.videoId, CachedVideoProgress.WatchStatus.COMPLETED, 0)
    }
    is VideoState.InProgress -> {
        CachedVideoProgress(
            this.videoId,
            CachedVideoProgress.WatchStatus.IN_PROGRESS,
            this.progress
        )
    }
}
