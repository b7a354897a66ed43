package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.UserSite2
import com.weldaza.fma.domain.repository.DataSource2
import com.weldaza.fma.domain.repository.SourceListRepository
import com.weldaza.fma.feature.profile.params.GetUserSitesParam
import kotlinx.coroutines.flow.Flow

class GetUserSitesInteractor(
    private val userSitesRepository: SourceListRepository
) : FlowInteractor<GetUserSitesParam, List<UserSite2>> {

    override fun invoke(param: GetUserSitesParam?): Flow<List<UserSite2>> =
        userSitesRepository.observeSources(
            DataSource2.NetworkSource.takeIf { param?.forceRefresh == true }
        )
}
