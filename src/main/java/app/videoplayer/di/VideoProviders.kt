/*
 * Factory functions that the Koin modules call to build a Gson-backed Retrofit builder, an OAuth
 * token parameter, an OkHttp builder wired for token handling, and the Room database.
 * provideTokenizedOkHttpClient consumes the token parameter returned by providePasswordTokenParam.
 */
package app.videoplayer.di

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.galrelor.android.auth.okhttp.data.remote.network.queue.RequestQueue
import com.galrelor.android.auth.okhttp.data.remote.network.queue.attachRequestQueue
import com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor.TokenAuthenticator
import com.galrelor.android.auth.okhttp.data.remote.network.queue.interceptor.TokenInterceptor
import auth.token.refresh.RetryingTokenAuthenticator
import com.galrelor.android.auth.okhttp.domain.interactor.param.AccessTokenStorage
import auth.token.storage.OAuthTokenParam
import com.galrelor.videoplayer.data.cache.VirtualWellnessDatabase
import app.video.remote.DelegatedTokenRefreshStrategy
import app.video.remote.VideoTokenRefreshService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

fun provideOkHttpClient() = OkHttpClient.Builder()

fun providePasswordTokenParam(
    videoTokenRefreshService: VideoTokenRefreshService,
    tokenStorage: AccessTokenStorage
): OAuthTokenParam {
    val refreshStrategy = DelegatedTokenRefreshStrategy(videoTokenRefreshService)
    // Passes a no-op callback and a duration of one minute to the token parameter.
    return OAuthTokenParam(tokenStorage, refreshStrategy, {}, 1, TimeUnit.MINUTES)
}

fun provideTokenizedOkHttpClient(
    baseOkHttpClient: OkHttpClient.Builder,
    tokenParam: OAuthTokenParam
): OkHttpClient.Builder {

    // A new queue is made on each call, and this same instance goes to both the retrying
    // authenticator and the client builder.
    val requestQueue = RequestQueue()
    val authenticator = RetryingTokenAuthenticator(tokenParam, requestQueue)

    // OkHttp builder methods change and return the same builder, so the base builder passed in
    // also gains this queue, interceptor and authenticator.
    return baseOkHttpClient
        .attachRequestQueue(requestQueue)
        .addInterceptor(TokenInterceptor(authenticator))
        .authenticator(TokenAuthenticator(authenticator))
}

fun provideRetrofit(gson: Gson): Retrofit.Builder {
    return Retrofit.Builder()
        .validateEagerly(true)
        .addConverterFactory(GsonConverterFactory.create(gson))
}

fun provideVideoDatabase(context: Context): VirtualWellnessDatabase {
    return Room.databaseBuilder(
        context,
        VirtualWellnessDatabase::class.java,
        "videodatabase.db"
    )
        .fallbackToDestructiveMigrationOnDowngrade()
        .fallbackToDestructiveMigration()
        .build()
}
