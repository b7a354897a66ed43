package app.remote

import com.galrelor.videoplayer.domain.SortByEntity
import app.video.domain.VideoRepository

data class VideoLibraryCallbackParams(
        val size: Int = 10,
        val sortOrder: List<Pair<SortByEntity, Boolean>> = VideoRepository.defaultSortOrder())
