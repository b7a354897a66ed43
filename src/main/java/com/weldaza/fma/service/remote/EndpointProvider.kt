package com.weldaza.fma.service.remote

import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.galrelor.app.api.ApiCallUtils
import app.api.ServerEndpoint

class EndpointProvider : RemoteResponseProvider {
    override fun getResponse(): ServerEndpoint {
        return ApiCallUtils.getEndpoint()
    }
}
