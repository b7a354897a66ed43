/*
 * Signs the user out by clearing cached user data, payment methods, purchase history, passes,
 * geofences, shared preferences, the stored token and studio categories on a background coroutine.
 * Facebook logout and session logout run on the main thread.
 */
package com.weldaza.fma.feature.profile.interactor

import android.content.SharedPreferences
import com.facebook.login.LoginManager
import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao
import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.domain.repository.UserRepository
import com.weldaza.fma.geofence.GeofenceManager
import auth.token.storage.TokenStorage
import app.session.SessionManager
import app.video.domain.VideoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutUser(
    private val userRepository: UserRepository,
    private val facebookLoginManager: LoginManager,
    private val engageGeoFence: GeofenceManager,
    private val purgePaymentMethods: PaymentMethodCachePurger,
    private val purchaseHistoryDao: PurchaseHistoryDao,
    private val sharedPreferences: SharedPreferences,
    private val accessTokenStorage: TokenStorage,
    private val passesDao: PassesDao,
    private val virtualWellnessRepository: VideoRepository,
) : Interactor<(() -> Void)?, Unit>, CoroutineScope by CoroutineScope(Dispatchers.Default) {
    override fun invoke(param: (() -> Void)?) {
        // Steps run in this order in one coroutine, and an exception in any step skips the steps
        // after it.
        launch {
            userRepository.deleteUser()
            purgePaymentMethods()
            purchaseHistoryDao.purge()
            passesDao.purge()
            engageGeoFence.removeGeofences(Runnable { })
            sharedPreferences.edit().clear().apply()
            accessTokenStorage.saveToken(null)
            virtualWellnessRepository.deleteStudioCategories()
        }

        // Runs at the same time as the cleanup above, with no ordering between the two.
        launch(Dispatchers.Main) {
            facebookLoginManager.logOut()
            SessionManager.logout()
        }

        // The callback fires at once, before either launched block has necessarily finished.
        param?.invoke()
    }
}
