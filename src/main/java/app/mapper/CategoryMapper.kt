/*
 * Maps a possibly null cached download to a named video category, or the default category when
 * null.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedDownload
import app.video.domain.VideoCategory

fun CachedDownload?.toCategory(): VideoCategory = this?.let {
    VideoCategory.NamedCategory(it.id, it.name, it.description)
} ?: VideoCategory.DefaultCategory
