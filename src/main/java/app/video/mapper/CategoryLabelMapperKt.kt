/*
 * Converts a localized text facet into a named category, taking any missing id, name or
 * description from the default category.
 */
package app.video.mapper

import app.referencedata.LocalizedTextFacet
import app.video.domain.VideoCategory

fun toCategoryLabels(facet: LocalizedTextFacet): VideoCategory.NamedCategory {
    return VideoCategory.NamedCategory(
        facet.id ?: VideoCategory.DefaultCategory.id,
        facet.name ?: VideoCategory.DefaultCategory.name,
        facet.description ?: VideoCategory.DefaultCategory.description
    )
}
