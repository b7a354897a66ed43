/*
 * Returns a constant 5,242,880 bytes (5 × 1024 × 1024) in the shape of a Koin definition function,
 * ignoring scope and parameters.
 */
package app.videoplayer.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MaxFileBytesProvider : (Scope, DefinitionParameters) -> Long {

    @Suppress("MagicNumber")
    override operator fun invoke(scope: Scope, params: DefinitionParameters): Long = 5L * 1024 * 1024
}
