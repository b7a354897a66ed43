package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.Client2
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.repository.UserRepository
import com.weldaza.fma.feature.profile.params.GetUserInformationParam
import kotlinx.coroutines.flow.Flow

/** The signed-in member: the cached one, or the studio's when a refresh is forced. */
class GetUserInformation(private val userRepository: UserRepository) : FlowInteractor<GetUserInformationParam, Client2> {
    override fun invoke(param: GetUserInformationParam?): Flow<Client2> =
        userRepository.getUser(if (param?.forceRefresh == true) Source.NetworkSource else null)
}
