/*
 * Holds the size and sort keys for library callbacks, defaulting to ten and the repository's
 * default order.
 */
package app.remote

import app.video.domain.SortBy as SortByEntity
import app.video.domain.VideoRepository

data class VideoLibraryCallbackParams(
        val size: Int = 10,
        val sortOrder: List<Pair<SortByEntity, Boolean>> = VideoRepository.defaultSortOrderList)
