/*
 * Creates a GetVideoCategory from the scope's VideoRepository and ignores definition parameters;
 * VideoSourceFactory uses it as the first argument of the category interactor.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.GetVideoCategory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoStatsFactory : Function2<Scope, DefinitionParameters, GetVideoCategory> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetVideoCategory {
        return GetVideoCategory(scope.get<VideoRepository>())
    }
}
