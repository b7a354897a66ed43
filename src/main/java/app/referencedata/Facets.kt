/*
 * Immutable holders for facet entries. Every property is nullable, and as data classes they
 * compare equal by all of their properties.
 */
package app.referencedata

import app.video.VideoLibrary

data class LocalizedTextFacet(val id: String?, val name: String?, val description: String?)

data class PriceFacet(val id: String?, val name: String?)

data class CategoryFacet(val id: String?, val count: Int?)

data class VideoFacet(val id: String?, val videos: VideoLibrary?)
