/*
 * Reports whether the repository holds a page for the given string under the stored site id.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.CoroutineInteractor
import com.weldaza.fma.domain.repository.PageRepository
import com.weldaza.fma.data.PreferenceStore

class SessionValidator(
    private val credentialsManager: PreferenceStore,
    private val repository: PageRepository,
) : CoroutineInteractor<String, Boolean> {
    override suspend fun invoke(param: String?): Boolean {
        // A null param throws an IllegalArgumentException with no message instead of returning
        // false.
        return (param ?: throw IllegalArgumentException()).let {
            repository.hasPage(it, credentialsManager.siteId)
        }
    }
}
