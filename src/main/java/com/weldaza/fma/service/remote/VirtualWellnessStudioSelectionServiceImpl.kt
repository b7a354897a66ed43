/*
 * Picks the site id used for video content from the videoTab in the global settings, reading only
 * the first value each flow emits.
 */
package com.weldaza.fma.service.remote

import com.weldaza.fma.domain.VideoTab
import com.weldaza.fma.location.interactor.GetSelectedLocation
import com.weldaza.fma.location.interactor.GetLocationsFlow as GetWapGlobalSettings
import app.video.domain.WatchProgressSource as VirtualWellnessStudioSelectionService
import app.state.StateException
import kotlinx.coroutines.flow.first

class VirtualWellnessStudioSelectionServiceImpl(
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapGlobalSettings: GetWapGlobalSettings
) : VirtualWellnessStudioSelectionService {

    /**
     * Disabled throws StateException, and All falls back to the selected location's siteId.
     * SingleSite uses its own siteId without reading the location, so a SingleSite whose siteId is
     * 42 returns 42L.
     */
    override suspend fun getWatchProgress(): Long {
        return when (val videoTab = getWapGlobalSettings().first().videoTab) {
            VideoTab.Disabled -> throw StateException("Video Tab is disabled")
            VideoTab.All -> getSelectedLocation().first().siteId
            is VideoTab.SingleSite -> videoTab.siteId
        }.toLong()
    }
}
