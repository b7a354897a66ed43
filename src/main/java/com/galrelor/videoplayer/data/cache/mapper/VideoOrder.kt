/*
 * Maps a video SortBy to an ordering expression and the ascending flag, wrapping date columns in
 * SQLite datetime().
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.SortBy

fun SortBy.toVideoOrder(ascending: Boolean) = when (this) {
    SortBy.CREATED -> Pair("datetime(created)", ascending)
    SortBy.MODIFIED -> Pair("datetime(last_modified)", ascending)
    SortBy.POPULARITY -> Pair("popularity", ascending)
}
