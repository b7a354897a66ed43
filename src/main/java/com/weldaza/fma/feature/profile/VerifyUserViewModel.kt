/*
 * Requests a verification link for the current user and site and reports the outcome in linkSent.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.remote.service.params.RequestVerificationLinkRequest
import com.weldaza.fma.domain.repository.UserRepository
import com.weldaza.fma.feature.profile.interactor.GetUserId
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class VerifyUserViewModel(
    private val userRepository: UserRepository,
    private val getUserId: GetUserId,
    private val getGymInfo: GymInfoProvider
) : ViewModel() {

    val linkSent = MutableLiveData<Boolean>()

    fun requestVerificationLink() {
        viewModelScope.launch {
            // The gym info's site id is widened to Long for the request. Each emission sets true
            // and any failure sets false, so the screen sees only a success flag.
            userRepository.requestVerificationLink(RequestVerificationLinkRequest(getUserId(), getGymInfo().siteId.toLong()))
                .catch { linkSent.value = false }
                .collect { linkSent.value = true }
        }
    }
}
