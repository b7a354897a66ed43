/*
 * Retrofit endpoints for a studio's videos: paged listings, faceted collections by category, the
 * category list and a single video. Every call except getVideo sends a filter, which defaults to
 * "ready".
 */
package app.video.remote

import app.video.VideoCategoriesResponse
import app.video.VideoFacetsResponse
import app.video.VideoListResponse
import app.video.VideoResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface VirtualWellnessService {
    /**
     * Offset and limit default to 0, and Retrofit leaves a null categoryId or difficultyId out of
     * the query.
     */
    @GET("network/{studioId}/videos")
    suspend fun getVideos(
        @Path("studioId") studioId: Long,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 0,
        @Query("categoryId") categoryId: String? = null,
        @Query("difficultyId") difficultyId: String? = null,
        @Query("filter") filter: String = "ready",
    ): VideoListResponse

    /**
     * Retrofit sends each category id as a repeated categoryIds parameter, so an empty list adds
     * none.
     */
    @GET("network/{studioId}/videos/faceted")
    suspend fun getVideoCollections(
        @Path("studioId") studioId: Long,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 0,
        @Query("categoryIds") categoryIds: List<String>,
        @Query("filter") filter: String = "ready",
    ): VideoFacetsResponse

    @GET("network/{studioId}/videos/categories")
    suspend fun getCategories(
        @Path("studioId") studioId: Long,
        @Query("filter") filter: String = "ready",
    ): VideoCategoriesResponse

    @GET("network/{studioId}/videos/{videoId}")
    suspend fun getVideo(
        @Path("studioId") studioId: Long,
        @Path("videoId") videoId: String
    ): VideoResponse
}
