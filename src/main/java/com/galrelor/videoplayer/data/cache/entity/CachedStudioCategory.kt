/*
 * Room relation: a CachedCategory row plus the CachedDownload whose id equals its category_id, or
 * null if none matches.
 */
package com.galrelor.videoplayer.data.cache.entity

import androidx.room.Embedded
import androidx.room.Relation

data class CachedStudioCategory(
    @Embedded val studioCategory: CachedCategory,
    @Relation(parentColumn = "category_id", entityColumn = "id")
    val category: CachedDownload?
)
