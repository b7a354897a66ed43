/*
 * Supplies a FileDataSource.Factory from createFileDataSourceFactory with no lookups; the cache
 * data source wiring asks for this type by TypeQualifier.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.FileDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoadControlBuilderProvider : (Scope, DefinitionParameters) -> FileDataSource.Factory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): FileDataSource.Factory = createFileDataSourceFactory()
}
