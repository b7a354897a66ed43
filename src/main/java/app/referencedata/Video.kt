/*
 * Describes one video as nested value types: identity, timestamps and popularity; user-entered
 * metadata; processing output such as URLs, thumbnail, size, aspect and instructors; and the
 * source's duration. Every field is nullable, so readers must handle missing parts.
 */
package app.referencedata

import java.util.Date

data class Video(
    val id: String?,
    val created: Date?,
    val lastModified: Date?,
    val popularity: Int?,
    val userSuppliedMetadata: UserSuppliedMetadata?,
    val pipelineGeneratedMetadata: PipelineGeneratedMetadata?,
    val sourceMediaInfo: SourceMediaInfo?
)

data class UserSuppliedMetadata(
    val title: String?,
    val description: String?,
    val rotation: String?,
    val categoryId: String?,
    val difficultyId: String?
)

data class PipelineGeneratedMetadata(
    val url: String?,
    val fallbackUrl: String?,
    val urls: List<String>?,
    val thumbnailUrl: String?,
    val instructors: List<String>?,
    val width: Int?,
    val height: Int?,
    val aspectWidth: Int?,
    val aspectHeight: Int?
)

data class SourceMediaInfo(val durationSeconds: Long?)
