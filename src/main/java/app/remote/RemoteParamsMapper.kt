/*
 * Converts request params to their remote form, sending a null id where the "any" category or
 * difficulty is chosen; sort order is not passed on.
 */
package app.remote

import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty

fun VideoRequestParams.toRemote() = RemoteVideoRequestParams(studioId, pageSize, offset,
        category.toCategoryId(), difficulty.toDifficultyId())

private fun VideoCategory.toCategoryId() = id.takeIf { it != VideoCategory.AnyCategory.id }

private fun VideoDifficulty.toDifficultyId() = id.takeIf { it != VideoDifficulty.AnyDifficulty.id }
