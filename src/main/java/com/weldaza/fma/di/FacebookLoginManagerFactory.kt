/*
 * Hands Koin the Facebook SDK's shared LoginManager singleton. Both the scope and the definition
 * parameters are left unused.
 */
package com.weldaza.fma.di

import com.facebook.login.LoginManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FacebookLoginManagerFactory : (Scope, DefinitionParameters) -> LoginManager {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): LoginManager {
        return LoginManager.getInstance()
    }
}
