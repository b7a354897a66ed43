/*
 * Returns the signed-in session user's id as a Long, or 0 when nobody is signed in.
 */
package com.weldaza.fma.feature.profile.interactor

import app.session.SessionManager
import com.weldaza.fma.domain.Interactor

class GetUserId : Interactor<Unit, Long> {
    override fun invoke(param: Unit?): Long = SessionManager.getCurrentUser()?.id?.toLong() ?: 0L
}
