package app.referencedata

import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.SortField
import app.video.domain.VideoRepository
import app.video.domain.VideoSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transform

/** Cached studio categories; when the cache has none, the remote ones (which are cached on the way). */
fun StudioCategoriesFlow(
    cached: Flow<List<AggregateVideoCategoryEntity>>,
    repository: VideoRepository,
    sortBy: List<Pair<SortField, Boolean>>
): Flow<List<AggregateVideoCategoryEntity>> = cached.transform { categories ->
    emit(if (categories.isEmpty()) repository.getStudioCategories(sortBy, VideoSource.Remote()).first() else categories)
}
