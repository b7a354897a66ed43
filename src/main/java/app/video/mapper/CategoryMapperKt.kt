/*
 * Builds a category entry by looking up the facet's id in the given categories. A null facet, null
 * id or failed lookup gives the default category with count zero.
 */
package app.video.mapper

import app.referencedata.CategoryFacet
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.findById
import app.video.domain.VideoCategory

fun toCategoryEntry(
    facet: CategoryFacet?,
    categories: List<VideoCategory>
): AggregateVideoCategoryEntity {
    return facet
        ?.let { categoryFacet ->
            categoryFacet.id
                ?.let { id -> findById(categories, id) }
                ?.let { AggregateVideoCategoryEntity(it, categoryFacet.count ?: 0) }
        }
        ?: AggregateVideoCategoryEntity(VideoCategory.DefaultCategory, 0)
}
