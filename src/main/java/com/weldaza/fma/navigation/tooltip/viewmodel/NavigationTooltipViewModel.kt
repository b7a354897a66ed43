/*
 * Reports whether the navigation tooltip should be shown and records when the user has seen it.
 * refreshTooltipStatus posts GetNavigationTooltipStatus's answer to status, and consumeTooltip
 * marks the tooltip storage as expanded.
 */
package com.weldaza.fma.navigation.tooltip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.domain.Visibility
import com.weldaza.fma.util2.SingleLiveEvent
import com.weldaza.fma.feature.profile.auth.ConsumeNavigationTooltip
import com.weldaza.fma.feature.profile.auth.GetNavigationTooltipStatus

class NavigationTooltipViewModel(
    private val getNavigationTooltipStatus: GetNavigationTooltipStatus,
    private val consumeNavigationTooltip: ConsumeNavigationTooltip
) : ViewModel() {

    /**
     * Emits [Visibility.SHOW] or [Visibility.HIDE] to indicate whether the tooltip should be shown.
     */
    val status: LiveData<Visibility>
        get() = _status
    private val _status = SingleLiveEvent<Visibility>()

    fun consumeTooltip() {
        // This does not emit a new status, so observers see the change only after
        // refreshTooltipStatus runs.
        consumeNavigationTooltip()
    }

    /**
     * Refreshes the current value of [status].
     */
    fun refreshTooltipStatus() {
        // postValue hands the value to the main thread, so this can be called from a background
        // thread.
        _status.postValue(getNavigationTooltipStatus())
    }
}
