/*
 * Retrofit endpoint that fetches the video reference data in one GET request.
 */
package app.video.remote

import app.video.ReferenceDataResponse
import retrofit2.http.GET

interface VideoReferenceDataService {
    @GET("reference_data/video")
    suspend fun getReferenceVideo(): ReferenceDataResponse
}
