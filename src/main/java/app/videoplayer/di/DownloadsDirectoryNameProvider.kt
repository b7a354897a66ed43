/*
 * Returns the fixed directory name "downloads" for any scope and parameters, with no lookups.
 */
package app.videoplayer.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DownloadsDirectoryNameProvider : (Scope, DefinitionParameters) -> String {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): String = "downloads"
}
