/*
 * Sealed set of watch states keyed by videoId; only InProgress carries a progress value.
 */
package app.video.domain

sealed class VideoState(open val videoId: String) {
  data class Completed(override val videoId: String) : VideoState(videoId)
  data class InProgress(override val videoId: String, val progress: Long) : VideoState(videoId)
  data class Unwatched(override val videoId: String) : VideoState(videoId)
}
