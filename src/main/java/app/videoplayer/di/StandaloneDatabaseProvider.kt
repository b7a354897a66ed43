package app.videoplayer.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StandaloneDatabaseProvider : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.a1.b {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): com.google.android.exoplayer2.a1.b = scope.androidContext().createDatabaseProvider()
}
