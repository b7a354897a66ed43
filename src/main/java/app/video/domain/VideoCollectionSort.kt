/*
 * Wraps an ordered list of sort keys, each paired with a Boolean flag.
 */
package app.video.domain

sealed class VideoCollectionSort(open val videoSortOrder: List<Pair<SortBy, Boolean>>) {
    data class Title(override val videoSortOrder: List<Pair<SortBy, Boolean>>) :
        VideoCollectionSort(videoSortOrder)
}
