/*
 * Copies gender-option search parameters into the remote request, moving the is- flags into the
 * matching should- fields with their values unchanged.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.FindGenderOptionsParam
import com.weldaza.fma.core.data.remote.service.params.GetGenderOptionsRequest

fun FindGenderOptionsParam.toRemote(): GetGenderOptionsRequest {
    return GetGenderOptionsRequest(
        siteId = siteId,
        shouldIncludeInactive = isIncludeInactive,
        shouldIncludeSystem = isIncludeSystem
    )
}
