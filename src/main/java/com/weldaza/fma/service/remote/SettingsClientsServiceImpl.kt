/*
 * Turns the callback-based form request into a suspending call that yields the form's gender
 * options. The request's form id and parameters go to getFormResponse unchanged, and the coroutine
 * resumes from whichever listener fires.
 */
package com.weldaza.fma.service.remote

import com.android.volley.Response
import com.weldaza.fma.data.remote.service.GenderOption
import com.weldaza.fma.core.data.remote.SettingsClientsService
import com.weldaza.fma.core.data.remote.service.params.GetGenderOptionsRequest
import app.api.request.LocationApi as LocationService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SettingsClientsServiceImpl(private val locationService: LocationService) : SettingsClientsService {
    override suspend fun fetchGenderOptions(param: GetGenderOptionsRequest): List<GenderOption>? {
        return suspendCancellableCoroutine { cont ->
            locationService.getFormResponse(
                param.formId,
                param.formParams,
                Response.Listener {
                    // Only the genderOptions field of the response is kept. A null value becomes
                    // the nullable result of the call.
                    cont.resume(it.genderOptions)
                },
                Response.ErrorListener {
                    // The Volley error is thrown from the suspended call, so callers catch it as
                    // an exception.
                    cont.resumeWithException(it)
                }
            )
        }
    }
}
