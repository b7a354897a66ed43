/*
 * Bundles a user id with a query map that holds the active flag under "isActive" and the
 * subscriber ids under "subscriberIds".
 */
package com.weldaza.fma.core.data.remote.service.params

typealias GetUserPassesParams = Map<String, Any>

class GetUserPassesRequest(
    val userId: Long,
    isActive: Boolean,
    subscriberIds: IntArray
) {
    val queryParams: GetUserPassesParams = mapOf(
        "isActive" to isActive,
        "subscriberIds" to subscriberIds
    )
}
