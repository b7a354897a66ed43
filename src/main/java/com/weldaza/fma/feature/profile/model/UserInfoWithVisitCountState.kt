/*
 * Pairs a client record with the visit-count display state.
 */
package com.weldaza.fma.feature.profile.model

import com.weldaza.fma.domain.Client2

data class UserInfoWithVisitCountState(
    val userEntity: Client2,
    val visitsCountState: VisitsCountState
)
