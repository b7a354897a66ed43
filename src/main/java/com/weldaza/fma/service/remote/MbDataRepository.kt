/*
 * Declares an IdentityAuthService implementation with no body; its API manager, response provider
 * and Gson constructor arguments are plain parameters, not stored properties.
 */
package com.weldaza.fma.service.remote

import com.weldaza.fma.data.remote.service.IdentityAuthService
import com.weldaza.fma.data.remote.service.RemoteResponseProvider
import com.google.gson.Gson
import app.api.request.ApiManager
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class MbDataRepository(
    mbDataService: ApiManager,
    environmentManager: RemoteResponseProvider,
    gson: Gson,
) : IdentityAuthService
