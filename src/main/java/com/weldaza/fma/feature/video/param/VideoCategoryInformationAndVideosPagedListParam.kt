/*
 * Like the category paged-list parameter but takes a category id, so category information and its
 * videos can be loaded together.
 */
package com.weldaza.fma.feature.video.param

import com.weldaza.fma.loading.recyclerview.LoadingState
import kotlinx.coroutines.CoroutineScope

data class VideoCategoryInformationAndVideosPagedListParam(
    val categoryId: String,
    val pageSize: Int,
    val initialLoadingStateCallback: (LoadingState) -> Unit,
    val moreLoadingStateCallback: (LoadingState) -> Unit,
    val scope: CoroutineScope
)
