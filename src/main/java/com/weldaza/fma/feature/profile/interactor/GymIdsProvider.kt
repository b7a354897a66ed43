/*
 * Collects the distinct studio ids of stored gyms into an IntArray, keeping first-seen order and
 * dropping duplicates.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.data.PreferenceStore

class GymIdsProvider(
    private val credentialsManager: PreferenceStore
) : Interactor<Unit, IntArray> {

    override fun invoke(param: Unit?): IntArray {
        return credentialsManager.gyms.map { it.studioID }.distinct().toIntArray()
    }
}
