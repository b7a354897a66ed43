/*
 * Gathers the nine collaborators that LogoutUser needs and passes them to its constructor. Each is
 * resolved from the Koin scope: user repository, Facebook login manager, geofence manager,
 * payment-method cache purger, purchase-history and passes DAOs, app preferences, token storage
 * and video repository.
 */
package com.weldaza.fma.di

import android.content.SharedPreferences
import com.facebook.login.LoginManager
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao as CacheStore
import com.weldaza.fma.core.data.cache.PassesDao as ProfileFileCache
import com.weldaza.fma.feature.profile.interactor.LogoutUser
import com.weldaza.fma.feature.profile.interactor.PaymentMethodCachePurger
import com.weldaza.fma.geofence.GeofenceManager
import com.weldaza.fma.domain.repository.UserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import auth.token.storage.TokenStorage
import app.video.domain.VideoRepository

object ProfilePresenterFactory : (Scope, DefinitionParameters) -> LogoutUser {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): LogoutUser {
        val geofenceManager = scope.get<GeofenceManager>()
        val loginManager = scope.get<LoginManager>()
        val profileFileCache = scope.get<ProfileFileCache>()
        // The APP_PREFERENCES qualifier picks the named SharedPreferences binding registered under
        // that key.
        val appPreferences = scope.get<SharedPreferences>(APP_PREFERENCES)
        val userRepository = scope.get<UserRepository>()
        val paymentMethodCacheRemover = scope.get<PaymentMethodCachePurger>()
        // The explicit type is needed because get is called without a type argument here. The
        // PASSWORD_TOKEN_STORAGE qualifier chooses which TokenStorage binding is returned.
        val tokenStorage: TokenStorage =
            scope.get(PASSWORD_TOKEN_STORAGE)
        val cacheStore = scope.get<CacheStore>()
        val videoRepository = scope.get<VideoRepository>()
        // Argument order differs from the order of the lookups above. It must follow the
        // LogoutUser constructor, where each position expects a specific type.
        return LogoutUser(
            userRepository,
            loginManager,
            geofenceManager,
            paymentMethodCacheRemover,
            cacheStore,
            appPreferences,
            tokenStorage,
            profileFileCache,
            videoRepository
        )
    }
}
