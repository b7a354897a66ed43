/*
 * Provides a DatabaseProvider from createDatabaseProvider using only the application context, so
 * Koin must be started with androidContext.
 */
package app.videoplayer.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StandaloneDatabaseProvider : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.database.DatabaseProvider {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): com.google.android.exoplayer2.database.DatabaseProvider = createDatabaseProvider(scope.androidContext())
}
