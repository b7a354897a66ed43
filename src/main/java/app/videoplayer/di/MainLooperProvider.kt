/*
 * Returns the main thread's Looper from Looper.getMainLooper, the same process-wide instance on
 * every call.
 */
package app.videoplayer.di

import android.os.Looper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainLooperProvider : (Scope, DefinitionParameters) -> Looper {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): Looper = Looper.getMainLooper()
}
