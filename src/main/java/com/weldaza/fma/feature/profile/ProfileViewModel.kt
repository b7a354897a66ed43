/*
 * Backs the profile screens. It loads schedule visits into visits, cancels a booking and then
 * reloads, and passes logout and tooltip calls on to their interactors. A failure while loading or
 * cancelling is posted to error rather than thrown.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.feature.profile.interactor.CancelBookingRouter
import com.weldaza.fma.feature.profile.interactor.GetProfileScheduleVisits
import com.weldaza.fma.feature.profile.interactor.LogoutUser
import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen
import com.weldaza.fma.feature.profile.interactor.TooltipVisibilityInteractor
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val markTooltipSeen: MarkTooltipSeen,
    private val tooltipVisibility: TooltipVisibilityInteractor,
    private val getProfileScheduleVisits: GetProfileScheduleVisits,
    private val cancelBooking: CancelBookingRouter,
    private val logoutUser: LogoutUser
) : ViewModel() {

    val visits = MutableLiveData<List<VisitEntityPresentationState>>()
    val error = MutableLiveData<Throwable>()

    fun dismissFeedbackTooltip() = markTooltipSeen()

    fun tooltipStatus() = tooltipVisibility()

    fun logout() = logoutUser(null)

    fun loadVisits() {
        viewModelScope.launch {
            // Each call starts its own collection in viewModelScope, which ends when the view
            // model is cleared.
            getProfileScheduleVisits().catch { error.value = it }.collect { visits.value = it }
        }
    }

    fun cancel(visit: Appointment2) {
        viewModelScope.launch {
            // Every emission of the cancel flow triggers loadVisits, so the schedule refreshes
            // after a cancellation. A failed cancel posts the error and does not reload.
            cancelBooking(visit).catch { error.value = it }.collect { loadVisits() }
        }
    }
}
