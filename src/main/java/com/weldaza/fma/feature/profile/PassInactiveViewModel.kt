/*
 * Loads the member's active and inactive passes from the network and publishes them as one list of
 * PassState rows. loadPasses reads the site ids once and runs the two queries one after the other.
 * It posts the combined list to passes, or posts any failure from the steps to error.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.PassField
import com.weldaza.fma.domain.repository.EntryRepository
import com.weldaza.fma.f.c.params.FindPassesParam
import com.weldaza.fma.feature.profile.interactor.GetUserId
import com.weldaza.fma.feature.profile.interactor.GetUserSiteIdsInteractor
import com.weldaza.fma.feature.profile.presentation.PassState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class PassInactiveViewModel(
    private val entryRepository: EntryRepository,
    private val getUserId: GetUserId,
    private val getUserSiteIds: GetUserSiteIdsInteractor
) : ViewModel() {

    val passes = MutableLiveData<List<PassState>>()
    val error = MutableLiveData<Throwable>()

    fun loadPasses() {
        viewModelScope.launch {
            flow {
                val siteIds = getUserSiteIds()
                val active = findPasses(siteIds, true).map { PassState.Available(true, it) }
                val inactive = findPasses(siteIds, false).map { PassState.Available(false, it) }
                // Active passes come first. When there are none, a single NotAvailable(true) row
                // takes their place, so 0 active and 2 inactive passes give [NotAvailable,
                // inactive, inactive]. Inactive passes get no placeholder.
                emit(active.ifEmpty { listOf(PassState.NotAvailable(true)) } + inactive)
            }
                .catch { error.value = it }
                .collect { passes.value = it }
        }
    }

    /**
     * Only the repository's first emission is taken. Each query asks the network for page 0, with
     * up to PAGE_SIZE entries, ordered by expiration date, and reads the user id again.
     */
    private suspend fun findPasses(siteIds: IntArray, isActive: Boolean) = entryRepository.observeEntries(
        FindPassesParam(getUserId(), siteIds, 0, isActive, PAGE_SIZE, listOf(PassField.EXPIRATION_DATE to true)),
        Source.NetworkSource
    ).first()

    companion object {
        private const val PAGE_SIZE = 100
    }
}
