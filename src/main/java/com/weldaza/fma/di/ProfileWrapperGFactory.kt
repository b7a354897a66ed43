/*
 * Koin definition that constructs MarkTooltipSeen from the Expandable resolved in the current
 * scope; the definition parameters go unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen
import com.weldaza.fma.selection.Expandable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileWrapperGFactory: Scope.(DefinitionParameters) -> MarkTooltipSeen = {
    MarkTooltipSeen(get<Expandable>())
}
