/*
 * Holds one video thumbnail's display values: difficulty, text fields and image URL.
 */
package com.weldaza.fma.feature.video.presentation

data class VideoThumbnailView(
    val difficultyView: DifficultyView,
    val title: String,
    val categoryAndInstructor: String,
    val duration: String,
    val videoThumbnailImageUrl: String
)
