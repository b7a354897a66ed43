/*
 * Returns the gym info held by the preference store, read synchronously on each call; the
 * parameter is ignored.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo

class GymInfoProvider(
    private val credentialsManager: PreferenceStore
) : Interactor<Unit, GymInfo> {

    override fun invoke(param: Unit?): GymInfo {
        return credentialsManager.gymInfo
    }
}
