/*
 * Copies the "ownerId" entry of an optional string map into the global AppConstants.OWNER_ID,
 * logging the new value first.
 */
package com.weldaza.fma.feature.splash.domain.interactor

import com.weldaza.fma.config.AppConstants
import com.weldaza.fma.domain.Interactor
import timber.log.Timber

class ProcessOwnerId : Interactor<Map<String, String>?, Unit> {

    override operator fun invoke(param: Map<String, String>?) {
        // A null map or a missing key leaves OWNER_ID unchanged.
        param?.let { map ->
            map[OWNER_ID_KEY]?.let {
                Timber.d("Updating Owner ID with $it")
                AppConstants.OWNER_ID = it
            }
        }
    }

    companion object {
        private const val OWNER_ID_KEY = "ownerId"
    }
}
