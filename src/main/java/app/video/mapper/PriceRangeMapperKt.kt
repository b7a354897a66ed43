/*
 * Passes a price facet's id and name to VideoDifficulty.create.
 */
package app.video.mapper

import app.referencedata.PriceFacet
import app.video.domain.VideoDifficulty

fun toPriceRange(facet: PriceFacet) =
    VideoDifficulty.create(facet.id, facet.name)
