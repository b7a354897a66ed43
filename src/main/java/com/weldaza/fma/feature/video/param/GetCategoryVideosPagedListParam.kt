/*
 * Carries what a paged list of one category's videos needs: the category, page size, a coroutine
 * scope and two LoadingState callbacks.
 */
package com.weldaza.fma.feature.video.param

import app.video.domain.VideoCategory
import com.weldaza.fma.loading.recyclerview.LoadingState
import kotlinx.coroutines.CoroutineScope

data class GetCategoryVideosPagedListParam(
    val category: VideoCategory,
    val pageSize: Int,
    val fetchingZeroCallback: (LoadingState) -> Unit,
    val fetchingMoreCallback: (LoadingState) -> Unit,
    val scope: CoroutineScope
)
