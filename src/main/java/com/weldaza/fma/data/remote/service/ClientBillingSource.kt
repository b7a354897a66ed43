/*
 * Declares a suspending fetch of client billing data for a user-passes request, returning a
 * nullable response.
 */
package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.model.UserPassesResponse as BillingResponse
import com.weldaza.fma.core.data.remote.service.params.GetUserPassesRequest

interface ClientBillingSource {
    suspend fun fetchClientBilling(param: GetUserPassesRequest): BillingResponse?
}
