/*
 * Closed set of tab states: Disabled, All, or SingleSite by siteId.
 */
package com.weldaza.fma.domain

sealed class VideoTab {
    object Disabled : VideoTab()
    object All : VideoTab()
    /**
     * Data class equality means two SingleSite values with one siteId match.
     */
    data class SingleSite(val siteId: Long) : VideoTab()
}
