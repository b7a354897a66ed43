/*
 * Pairs a studio category's mapped category with its video count for aggregation.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedStudioCategory
import app.video.domain.AggregateVideoCategoryEntity

fun CachedStudioCategory.toDomain() =
        AggregateVideoCategoryEntity(category.toCategory(), studioCategory.videoCount)
