package com.weldaza.fma.feature.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.remote.UserService
import com.weldaza.fma.feature.profile.interactor.GetUserId
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import kotlinx.coroutines.launch

class VerifyUserViewModel(
    private val userService: UserService,
    private val getUserId: GetUserId,
    private val getGymInfo: GymInfoProvider
) : ViewModel() {

    val linkSent = MutableLiveData<Boolean>()

    fun requestVerificationLink() {
        viewModelScope.launch {
            linkSent.value = runCatching { userService.updateSiteStatus(getUserId(), getGymInfo().siteId.toLong()) }.isSuccess
        }
    }
}
