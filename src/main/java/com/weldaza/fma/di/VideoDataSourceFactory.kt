/*
 * Builds a ReloadVideosInCategory interactor from the scope's VideoRepository and ignores
 * definition parameters; VideoItemFactory passes this interactor to the category view model it
 * builds.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.ReloadVideosInCategory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoDataSourceFactory : Function2<Scope, DefinitionParameters, ReloadVideosInCategory> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ReloadVideosInCategory {
        val videoRepository = scope.get<VideoRepository>()
        return ReloadVideosInCategory(videoRepository)
    }
}
