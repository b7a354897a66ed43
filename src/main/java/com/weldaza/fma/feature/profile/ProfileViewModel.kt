package com.weldaza.fma.feature.profile

import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen

class ProfileViewModel(
    private val markTooltipSeen: MarkTooltipSeen
) : ViewModel() {

    fun dismissFeedbackTooltip() = markTooltipSeen()
}
