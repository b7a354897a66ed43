/*
 * Builds a Koin module with two Retrofit services. Both share one Retrofit.Builder singleton and
 * one token-authenticated OkHttpClient.Builder. The token parameter is made from the refresh
 * service and the access token storage bound to the caller's qualifier. It is then layered onto
 * the base client builder. Each service definition sets its own base URL and client on the shared
 * Retrofit builder right before building, so neither service keeps the other's URL.
 */
package app.videoplayer.di

import auth.token.storage.OAuthTokenParam
import app.video.remote.VirtualWellnessService as VideoCatalogService
import app.video.remote.VideoReferenceDataService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val REFERENCE_DATA_API_BASE_URL = named("com.galrelor.videoplayer.referenceData.baseUrl")
val VIDEO_API_BASE_URL = named("com.galrelor.videoplayer.virtualWellness.baseUrl")
val VIDEO_API_TOKEN_OK_HTTP_CLIENT = named("com.galrelor.videoplayer.okhttpclient.api")
val VIDEO_API_TOKEN_PARAM = named("com.galrelor.videoplayer.tokenParam")
val VIDEO_BASE_OK_HTTP_CLIENT = named("com.galrelor.videoplayer.okhttpclient.base")
/**
 * Aliases of the qualifiers above, each resolving the same binding as its counterpart.
 */
val baseOkHttpClientQualifier = VIDEO_BASE_OK_HTTP_CLIENT
val referenceDataBaseUrlQualifier = REFERENCE_DATA_API_BASE_URL
val virtualWellnessBaseUrlQualifier = VIDEO_API_BASE_URL
fun videoApiModule(tokenStorageQualifier: Qualifier) = module {

    single<Retrofit.Builder> { provideRetrofit(get()) }

    single<OAuthTokenParam>(VIDEO_API_TOKEN_PARAM) { providePasswordTokenParam(get(), get(tokenStorageQualifier)) }

    single<OkHttpClient.Builder>(VIDEO_API_TOKEN_OK_HTTP_CLIENT) {
        provideTokenizedOkHttpClient(get(VIDEO_BASE_OK_HTTP_CLIENT), get(VIDEO_API_TOKEN_PARAM))
    }

    single<VideoReferenceDataService> {
        val retrofitBuilder = get<Retrofit.Builder>()
        val okHttpClientBuilder = get<OkHttpClient.Builder>(VIDEO_API_TOKEN_OK_HTTP_CLIENT)
        // toHttpUrl throws IllegalArgumentException if the configured string is not a valid http
        // or https URL, so resolving this service then fails.
        retrofitBuilder
            .baseUrl(get<String>(REFERENCE_DATA_API_BASE_URL).toHttpUrl())
            .client(okHttpClientBuilder.build())
        retrofitBuilder.build().create(VideoReferenceDataService::class.java)
    }

    single<VideoCatalogService> {
        val retrofitBuilder = get<Retrofit.Builder>()
        val okHttpClientBuilder = get<OkHttpClient.Builder>(VIDEO_API_TOKEN_OK_HTTP_CLIENT)
        retrofitBuilder
            .baseUrl(get<String>(VIDEO_API_BASE_URL).toHttpUrl())
            .client(okHttpClientBuilder.build())
        retrofitBuilder.build().create(VideoCatalogService::class.java)
    }

}
