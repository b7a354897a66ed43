/*
 * Returns the first category whose id equals the given id, or null when collection is null or
 * nothing matches.
 */
package app.video.domain

inline fun findById(collection: Collection<VideoCategory>?, id : String?): VideoCategory? {
    if(collection == null) { return null }
    for (element in collection) {
        if(element.id == id) {
            return element
        }
    }
    return null
}
