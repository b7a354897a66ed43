/*
 * Returns the gym settings held by the preference store, read synchronously each time it is
 * invoked; the parameter is ignored.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymSettings

class GymSettingsProvider(
    private val credentialsManager: PreferenceStore
) : Interactor<Unit, GymSettings> {

    override fun invoke(param: Unit?): GymSettings {
        return credentialsManager.gymSettings
    }
}
