/*
 * Declares suspending fetches of remote global settings for a user id and of a gym list; both
 * results are nullable.
 */
package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse
import com.weldaza.fma.model.Gym

interface GymSource {
    suspend fun fetchVersionInfo(userId: Int): RemoteGlobalSettingsResponse?
    suspend fun fetchGyms(param: Int): List<Gym>?

}
