/*
 * Response wrappers that each hold one payload under data: a single video, a VideoLibrary with its
 * total, category counts, or video facets.
 */
package app.video

import app.referencedata.CategoryFacet
import app.referencedata.Video
import app.referencedata.VideoFacet

data class VideoResponse(val data: Video?)

data class VideoListResponse(val data: VideoLibrary?)

data class VideoCategoriesResponse(val data: List<CategoryFacet>?)

data class VideoFacetsResponse(val data: List<VideoFacet>?)

data class VideoLibrary(val videos: List<Video>?, val total: Int?)
