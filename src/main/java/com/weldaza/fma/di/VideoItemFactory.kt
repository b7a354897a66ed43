/*
 * Builds the VideoCategoryViewModel for one category: the category id comes from the caller's
 * definition parameters, and the category interactor and the reload interactor come from the Koin
 * scope, where VideoSourceFactory and VideoDataSourceFactory assemble them.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.VideoCategoryViewModel
import com.weldaza.fma.feature.video.interactor.CategoryInformationAndVideosInteractor
import com.weldaza.fma.feature.video.interactor.ReloadVideosInCategory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoItemFactory : Function2<Scope, DefinitionParameters, VideoCategoryViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoCategoryViewModel {
        // The category id is passed as the first definition parameter
        val (videoCategoryId: String) = params
        // Dependencies are resolved only after the id is read, so a request made without
        // parameters fails before any interactor is created.
        val videoSourceInteractor: CategoryInformationAndVideosInteractor = scope.get()
        val reloadVideosInCategory: ReloadVideosInCategory = scope.get()
        return VideoCategoryViewModel(videoCategoryId, videoSourceInteractor, reloadVideosInCategory)
    }
}
