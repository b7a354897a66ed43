package app.videoplayer.di

import com.google.android.exoplayer2.upstream.e0
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DatabaseProviderFactory : (Scope, DefinitionParameters) -> e0 {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): e0 = scope.androidContext().createTransferListener()
}
