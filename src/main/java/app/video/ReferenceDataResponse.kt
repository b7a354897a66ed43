/*
 * Wraps video reference data: categories as LocalizedTextFacet entries and difficulties as
 * PriceFacet entries, all nullable.
 */
package app.video

import app.referencedata.LocalizedTextFacet
import app.referencedata.PriceFacet

data class ReferenceDataResponse(val referenceData: VideoReferenceData?)

data class VideoReferenceData(
    val categories: List<LocalizedTextFacet>?,
    val difficulties: List<PriceFacet>?
)
