package com.weldaza.fma.feature.video.category

import androidx.paging.PagedList
import app.video.domain.VideoEntity as Video
import app.video.domain.VideoCategory

/**
 * Category with the associated paged list.
 */
data class CategoryWithPagedVideosList(
    val category: VideoCategory,
    val videosPagedList: PagedList<Video>
)
