/*
 * Clears the cached passes on a background coroutine without waiting for the purge to finish.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.domain.Interactor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PurgePasses(
    private val cachedPassesRepository: PassesDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : Interactor<Unit, Unit> {
    override fun invoke(param: Unit?) {
        // A fresh scope is made on each call with a SupervisorJob, and no reference to it is kept,
        // so the caller cannot cancel or await the purge.
        val scope = CoroutineScope(dispatcher + SupervisorJob())
        scope.launch {
            cachedPassesRepository.purge()
        }
    }
}
