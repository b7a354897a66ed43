/*
 * Maps a category SortField to its ordering column and the ascending flag.
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.SortField

fun SortField.toCategoryOrder(ascending: Boolean) = when (this) {
    SortField.NAME -> Pair("category_id", ascending)
    SortField.COUNT -> Pair("count", ascending)
}
