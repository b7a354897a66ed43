/*
 * Contract for reading a watch progress value, declaring StateException for Java callers.
 */
package app.video.domain

import app.state.StateException

interface WatchProgressSource {
  @Throws(StateException::class)
  suspend fun getWatchProgress(): Long
}
