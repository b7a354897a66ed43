/*
 * Room relation nesting a CachedStudioCategory with every CachedVideo that shares its category_id
 * value.
 */
package com.galrelor.videoplayer.data.cache.entity

import androidx.room.Embedded
import androidx.room.Relation

data class CachedVideoCollection(
    @Embedded val category: CachedStudioCategory,
    @Relation(parentColumn = "category_id", entityColumn = "category_id")
    val videos: List<CachedVideo>
)
