/*
 * Supplies the server endpoint by asking ApiEndpoints for its current environment on every call,
 * without caching it.
 */
package com.weldaza.fma.service.remote

import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import app.api.ApiEndpoints
import app.api.ServerEndpoint

class EndpointProvider : RemoteResponseProvider {
    override fun getResponse(): ServerEndpoint {
        return ApiEndpoints.getEnvironment()
    }
}
