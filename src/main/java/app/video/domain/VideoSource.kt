/*
 * Closed set of cases; only Remote carries a flag, skipCache, which defaults to false.
 */
package app.video.domain

sealed class VideoSource {
    object CacheOnly : VideoSource()
    data class Remote(val skipCache: Boolean = false) : VideoSource() {

    }

    object PreferCache : VideoSource()
}
