/*
 * Produces the directory File by passing the application context and the name registered under
 * CacheDirNameQualifier to createDownloadDirectory; a missing name makes resolution fail.
 */
package app.videoplayer.di

import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CacheDirectoryProvider : (Scope, DefinitionParameters) -> File {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): File = createDownloadDirectory(
        scope.androidContext(), directoryName = scope.get(
            qualifier = CacheDirNameQualifier,
        ),
    )
}
