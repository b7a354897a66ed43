/*
 * Builds an ExoPlayerWrapper around the ExoPlayer resolved from the Koin scope, ignores the
 * definition parameters, and returns a new wrapper on each call.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.interactor.ExoPlayerWrapper
import com.google.android.exoplayer2.ExoPlayer
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ExoPlayerWrapperFactory : Function2<Scope, DefinitionParameters, ExoPlayerWrapper> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ExoPlayerWrapper {
        val exoPlayer: ExoPlayer = scope.get()
        return ExoPlayerWrapper(exoPlayer)
    }
}
