package app.referencedata

import app.remote.VideoRequestParams
import app.video.domain.VideoEntity
import app.video.domain.VideoRepository
import app.video.domain.VideoSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transform

/** Cached videos; when the cache has none, the remote page (which is cached on the way). */
fun VideosFlow(
    cached: Flow<List<VideoEntity>>,
    repository: VideoRepository,
    params: VideoRequestParams
): Flow<Pair<List<VideoEntity>, Int>> = cached.transform { videos ->
    emit(if (videos.isEmpty()) repository.getVideos(params, VideoSource.Remote()).first() else videos to videos.size)
}
