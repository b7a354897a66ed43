/*
 * Three keys for ordering videos, each paired with a Boolean in VideoCollectionSort.
 */
package app.video.domain

enum class SortBy {
    CREATED,
    MODIFIED,
    POPULARITY
}
