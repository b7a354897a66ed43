/*
 * Copies the user id, active flag and subscriber ids from a passes search parameter, unchanged,
 * into the remote user-passes request.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.FindPassesParam as PassesSearchParam
import com.weldaza.fma.core.data.remote.service.params.GetUserPassesRequest

fun PassesSearchParam.toRemote(): GetUserPassesRequest {
    return GetUserPassesRequest(
        userId = userId,
        isActive = isActive,
        subscriberIds = subscriberIds
    )
}
