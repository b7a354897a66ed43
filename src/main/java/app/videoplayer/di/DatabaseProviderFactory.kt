/*
 * Supplies a TransferListener, built by createTransferListener from the application context alone;
 * it resolves nothing else and ignores definition parameters.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.TransferListener
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DatabaseProviderFactory : (Scope, DefinitionParameters) -> TransferListener {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): TransferListener = createTransferListener(scope.androidContext())
}
