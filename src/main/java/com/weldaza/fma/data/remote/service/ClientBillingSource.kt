package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.model.BillingResponse
import com.weldaza.fma.data.remote.service.api.request.GetUserPassesRequest

interface ClientBillingSource {
    suspend fun fetchClientBilling(param: GetUserPassesRequest): BillingResponse?
}
