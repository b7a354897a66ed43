/*
 * Holds the coroutine scope and the two LoadingState callbacks for building a paged list of video
 * collections.
 */
package com.weldaza.fma.feature.video.param

import com.weldaza.fma.loading.recyclerview.LoadingState
import kotlinx.coroutines.CoroutineScope

data class GetVideoCollectionPagedListParam(
    val coroutineScope: CoroutineScope,
    val fetchingZeroCallback: (LoadingState) -> Unit,
    val fetchingMoreCallback: (LoadingState) -> Unit
)
