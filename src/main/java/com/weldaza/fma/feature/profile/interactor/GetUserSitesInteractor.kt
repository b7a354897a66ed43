/*
 * Exposes the user site list as a Flow from observeSources, requesting Source.NetworkSource only
 * on a forced refresh.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.UserSiteEntity
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.repository.SourceListRepository
import com.weldaza.fma.feature.profile.params.GetUserSitesParam
import kotlinx.coroutines.flow.Flow

class GetUserSitesInteractor(
    private val userSitesRepository: SourceListRepository
) : FlowInteractor<GetUserSitesParam, List<UserSiteEntity>> {

    override fun invoke(param: GetUserSitesParam?): Flow<List<UserSiteEntity>> =
        userSitesRepository.observeSources(
            Source.NetworkSource.takeIf { param?.forceRefresh == true }
        )
}
