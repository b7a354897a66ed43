/*
 * Finds one studio category by its ID in the first list that the repository's category flow emits.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.CoroutineInteractor
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.VideoRepository as VirtualWellnessRepository
import kotlinx.coroutines.flow.firstOrNull

/**
 * Get the category from the categoryId
 */
class GetVideoCategory(
    private val repository: VirtualWellnessRepository
) : CoroutineInteractor<String, AggregateVideoCategoryEntity> {

    override suspend fun invoke(param: String?): AggregateVideoCategoryEntity {
        // A null ID fails here, before the repository is queried.
        if (param == null) {
            throw IllegalArgumentException()
        }
        // Only the first emission is read, and an empty flow or an ID with no match ends in
        // IllegalStateException.
        return repository.getStudioCategories().firstOrNull()?.firstOrNull {
            it.categoryEntity.id == param
        } ?: throw IllegalStateException()
    }
}
