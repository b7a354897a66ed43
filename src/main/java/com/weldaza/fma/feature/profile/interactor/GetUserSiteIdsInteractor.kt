/*
 * Returns the gym ids that are also among the user's site ids, keeping the order of getGymIds.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.CoroutineInteractor
import com.weldaza.fma.feature.profile.params.GetUserSiteIdsParam
import com.weldaza.fma.feature.profile.params.GetUserSitesParam
import kotlinx.coroutines.flow.first

class GetUserSiteIdsInteractor(
    private val getGymIds: GymIdsProvider,
    private val getUserSites: GetUserSitesInteractor
) : CoroutineInteractor<GetUserSiteIdsParam, IntArray> {

    override suspend fun invoke(param: GetUserSiteIdsParam?): IntArray {
        // first() suspends for only the first emitted list; forceRefresh is false when param is
        // null.
        val userSites = getUserSites(GetUserSitesParam(param?.forceRefresh == true)).first()
        val siteIds = userSites.map { it.siteId }
        val gymIds = getGymIds().toList()
        // Gym ids [3, 5, 7] with site ids [5, 3] give [3, 5].
        return gymIds.filter { siteIds.contains(it) }.toIntArray()
    }
}
