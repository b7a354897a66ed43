/*
 * Builds a CategoryVideosPagedListInteractor directly from the scope's VideoRepository and leaves
 * definition parameters unused; VideoSourceFactory combines it with GetVideoCategory into the
 * category interactor.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.CategoryVideosPagedListInteractor
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoRendererFactory : Function2<Scope, DefinitionParameters, CategoryVideosPagedListInteractor> {

    override fun invoke(scope: Scope, params: DefinitionParameters): CategoryVideosPagedListInteractor {
        return CategoryVideosPagedListInteractor(scope.get<VideoRepository>())
    }

}
