/*
 * Pairs a category's columns, which Room flattens through @Embedded, with an integer count.
 */
package app.video.domain

import androidx.room.Embedded

data class AggregateVideoCategoryEntity(
    @Embedded
    val categoryEntity: VideoCategory,
    val count: Int
)
