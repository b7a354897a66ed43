package com.weldaza.fma.service.remote

import com.weldaza.fma.domain.VideoTab
import com.weldaza.fma.location.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.galrelor.videoplayer.domain.VirtualWellnessStudioSelectionService
import app.state.StateException
import kotlinx.coroutines.flow.first

class VirtualWellnessStudioSelectionServiceImpl(
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapGlobalSettings: GetWapGlobalSettings
) : VirtualWellnessStudioSelectionService {

    override suspend fun getSelectedStudioId(): Long {
        return when (val videoTab = getWapGlobalSettings().first().videoTab) {
            VideoTab.Disabled -> throw StateException("Video Tab is disabled")
            VideoTab.All -> getSelectedLocation().first().siteId
            is VideoTab.SingleSite -> videoTab.siteId
        }.toLong()
    }
}
