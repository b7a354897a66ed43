/*
 * Declares a plain, non-suspending accessor that supplies a ServerEndpoint.
 */
package com.weldaza.fma.data.remote.service

import app.api.ServerEndpoint

interface RemoteResponseProvider {
    fun getResponse(): ServerEndpoint
}
