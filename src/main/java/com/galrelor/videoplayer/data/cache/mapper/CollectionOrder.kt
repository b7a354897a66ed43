/*
 * Maps a collection sort to its ordering column plus the ascending flag.
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.VideoCollectionSort

fun VideoCollectionSort.toCollectionOrder(ascending: Boolean) = when (this) {
    is VideoCollectionSort.Title -> Pair("category_id", ascending)
}
