/*
 * Turns a site id and two inclusion flags into a form id and a parameter map keyed IncludeInactive
 * and IncludeSystem.
 */
package com.weldaza.fma.core.data.remote.service.params

class GetGenderOptionsRequest(
    siteId: Int,
    shouldIncludeInactive: Boolean,
    shouldIncludeSystem: Boolean
) {
    val formId: Int = siteId
    val formParams: Map<String, Any> = mapOf(
        "IncludeInactive" to shouldIncludeInactive,
        "IncludeSystem" to shouldIncludeSystem
    )
}
