/*
 * Combines GetVideoCategory and CategoryVideosPagedListInteractor, both resolved from the Koin
 * scope, into one CategoryInformationAndVideosInteractor; in the video module VideoStatsFactory
 * and VideoRendererFactory supply those inputs, and the result feeds VideoItemFactory.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.interactor.CategoryInformationAndVideosInteractor
import com.weldaza.fma.feature.video.interactor.CategoryVideosPagedListInteractor
import com.weldaza.fma.feature.video.interactor.GetVideoCategory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoSourceFactory : Function2<Scope, DefinitionParameters, CategoryInformationAndVideosInteractor> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CategoryInformationAndVideosInteractor {
        // Both inputs are factory definitions, so each interactor built here gets fresh instances
        // of them.
        val getVideoCategory: GetVideoCategory = scope.get()
        val videoCategoryVideosPagedListInteractor: CategoryVideosPagedListInteractor = scope.get()
        return CategoryInformationAndVideosInteractor(
            getVideoCategory,
            videoCategoryVideosPagedListInteractor
        )
    }
}
