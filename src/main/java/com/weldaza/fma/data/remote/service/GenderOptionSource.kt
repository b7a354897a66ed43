/*
 * Declares a suspending lookup of gender options for a request, with a nullable list as the
 * result.
 */
package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.service.params.GetGenderOptionsRequest

interface GenderOptionSource {
    suspend fun fetchGenderOptions(request: GetGenderOptionsRequest): List<GenderOption>?
}
