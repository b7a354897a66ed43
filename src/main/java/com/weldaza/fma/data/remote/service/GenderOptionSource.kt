package com.weldaza.fma.data.remote.service

import com.weldaza.fma.data.remote.service.api.request.GetGenderOptionsRequest

interface GenderOptionSource {
    suspend fun fetchGenderOptions(request: GetGenderOptionsRequest): List<GenderOption>?
}
