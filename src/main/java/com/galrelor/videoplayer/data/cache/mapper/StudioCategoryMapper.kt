/*
 * Builds a cached studio-category row from an aggregate, using the given studio id, the category's
 * id and the count.
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.AggregateVideoCategoryEntity
import com.galrelor.videoplayer.data.cache.entity.CachedCategory

fun AggregateVideoCategoryEntity.toCachedStudioCategory(studioId: Long) =
    CachedCategory(studioId, categoryEntity.id, count)
