/*
 * Top-level factory functions build shared app objects: a Room database, SharedPreferences files,
 * Gson, token storage, the Connect v3 auth API, a token refresh service and a location source.
 * Each function builds its result only from its arguments and constants. The callers supply
 * dependencies; for example, provideTokenStorage takes a Gson that provideGson can produce.
 * provideAuthService must prepare its OAuth token manager before wrapping it in the API.
 */
package com.weldaza.fma.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.room.Room
import app.api.request.ApiManager
import app.video.domain.WatchProgressSource
import app.video.remote.VideoTokenRefreshService
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.data.serialization.GsonTokenConverter
import com.weldaza.fma.data.storage.PreferencesTokenStorage
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.weldaza.fma.service.remote.AccessTokenProvider
import com.weldaza.fma.service.remote.VirtualWellnessStudioSelectionServiceImpl
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.location.interactor.GetLocationsFlow
import com.weldaza.fma.location.interactor.GetSelectedLocation
import com.weldaza.fma.server.api.json.connect.v3.ConnectV3Api
import com.weldaza.fma.server.api.json.connect.v3.config.ConnV3AccessParams
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galrelor.android.util.api.service.oauth.OAuthDataService

/**
 * If the schema version changes and no migration path exists, Room drops and recreates the tables,
 * so cached data is lost instead of the build failing.
 */
fun provideDatabase(context: Context): BmaDatabase =
    Room
        .databaseBuilder(context, BmaDatabase::class.java, "appdatabase.db")
        .fallbackToDestructiveMigration()
        .build()

/**
 * Uses a separate file name so tooltip flags stay apart from the default shared file.
 */
fun provideTooltipPreferences(context: Context) = providePreferences(context, "com.weldaza.foylife.tooltips")

fun provideAuthService(
    environmentManager: RemoteResponseProvider,
    context: Application,
    mbDataService: ApiManager
): ConnectV3Api {
    val params = ConnV3AccessParams(environmentManager.getResponse())
    // The token manager gets the access params built from the environment response, plus the
    // request queue and delegate from the same ApiManager.
    val tokenManager = OAuthDataService.getInstance(params, mbDataService.getRequestQueue(), context)
    tokenManager.setDelegate(mbDataService)
    return ConnectV3Api(environmentManager, tokenManager)
}

/**
 * MODE_PRIVATE keeps the file private to this app.
 */
fun providePreferences(context: Context, fileName: String = "com.weldaza.foylife.shared"): SharedPreferences =
    context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

fun provideGson(): Gson = GsonBuilder().create()

/**
 * Stores the token in the default shared preferences, not in providePreferences' file, converting
 * it with Gson under one fixed key.
 */
fun provideTokenStorage(
    context: Context,
    gson: Gson
): PreferencesTokenStorage =
    PreferencesTokenStorage(
        PreferenceManager.getDefaultSharedPreferences(context),
        GsonTokenConverter(gson),
        "token_key"
    )

fun provideAccessTokenService(
    env: RemoteResponseProvider,
    refreshAccessToken: RefreshAccessToken
): VideoTokenRefreshService =
    AccessTokenProvider(
        refreshAccessToken = refreshAccessToken,
        remoteResponseProvider = env,
        tokenEndpoint = "issue/oauth2/token"
    )

/**
 * The location flow is passed as the getWapGlobalSettings argument.
 */
fun provideLocationProvider(
    getSelectedLocation: GetSelectedLocation,
    getWapGlobalSettings: GetLocationsFlow
): WatchProgressSource =
    VirtualWellnessStudioSelectionServiceImpl(
        getSelectedLocation = getSelectedLocation,
        getWapGlobalSettings = getWapGlobalSettings
    )
