package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.PassesSearchParam
import com.weldaza.fma.data.remote.service.api.request.GetUserPassesRequest

fun PassesSearchParam.toRemote(): GetUserPassesRequest {
    return GetUserPassesRequest(
        userId = userId,
        isActive = isActive,
        subscriberIds = subscriberIds
    )
}
