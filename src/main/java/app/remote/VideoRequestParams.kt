/*
 * Describes one page of a video query for a studio, with filters and sort keys.
 */
package app.remote

import app.video.domain.SortBy as SortByEntity
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty

data class VideoRequestParams(
        val studioId: Long,
        val pageSize: Int,
        val offset: Int,
        val category: VideoCategory,
        val difficulty: VideoDifficulty,
        val sortOrder: List<Pair<SortByEntity, Boolean>>) {

    /**
     * Moves to the following page: offset 0 with page size 20 becomes 20.
     */
    fun nextPage() = copy(offset = offset + pageSize)
}
