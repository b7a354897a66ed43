/*
 * Pairs one category with its list of videos. Two collections are equal when their categories are
 * equal and their lists hold equal videos in the same order, using VideoEntity's field-wise
 * equality.
 */
package app.video.domain

class VideoCollection(val category:  VideoCategory, val videos : List<VideoEntity>) {
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is VideoCollection -> category == other.category && videos == other.videos
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result =
            31 * result + videos.hashCode()
        return result
    }

    override fun toString(): String {
        return  "VideoCollectionEntity(category=$category, videos=$videos)"
    }
}
