/*
 * Yields a user-agent String by passing the application context and the value registered under
 * AppNameQualifier to createUserAgent.
 */
package app.videoplayer.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DatabaseNameProvider : (Scope, DefinitionParameters) -> String {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): String = createUserAgent(scope.androidContext(),
        scope.get(
            qualifier = AppNameQualifier,
        ),
    )
}
