package com.weldaza.fma.server.api.json.connect.v3.config

import com.galrelor.android.api.sales.params.MBSalesAccessParams
import com.galrelor.connect.utils.Endpoint

class ConnV3AccessParams(private val endpoint: Endpoint) : MBSalesAccessParams() {

    override fun getApiClientHeaders(): Map<String, String> = mapOf(
            "Api-Key" to endpoint.v3ApiKey
    )

    override fun getClientId() = ""
    override fun getClientSecret() = ""
}
