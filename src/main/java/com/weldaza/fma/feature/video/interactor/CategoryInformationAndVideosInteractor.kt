/*
 * Builds a cold flow that looks up a video category by id once, then pairs that category with
 * every paged video list produced by CategoryVideosPagedListInteractor and emits each pair.
 * Nothing runs until the flow is collected.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.video.param.GetCategoryVideosPagedListParam
import com.weldaza.fma.feature.video.param.VideoCategoryInformationAndVideosPagedListParam
import com.weldaza.fma.feature.video.category.CategoryWithPagedVideosList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class CategoryInformationAndVideosInteractor(
        private val getVideoCategory: GetVideoCategory,
        private val getCategoryVideosPagedList: CategoryVideosPagedListInteractor
) : FlowInteractor<VideoCategoryInformationAndVideosPagedListParam, CategoryWithPagedVideosList> {

    override fun invoke(param: VideoCategoryInformationAndVideosPagedListParam?): Flow<CategoryWithPagedVideosList> = flow {
        // A null param fails only when the flow is collected, not when invoke is called, because
        // the check sits inside the flow builder.
        if (param == null) throw IllegalArgumentException()
        val category = getVideoCategory(param.categoryId).categoryEntity
        getCategoryVideosPagedList(
                GetCategoryVideosPagedListParam(
                        category,
                        param.pageSize,
                        param.initialLoadingStateCallback,
                        param.moreLoadingStateCallback,
                        param.scope
                )
        )
                .collect {
                    // The same category object is reused for every paged list emitted.
                    val response = CategoryWithPagedVideosList(category, it)
                    emit(response)
                }
    }

}
