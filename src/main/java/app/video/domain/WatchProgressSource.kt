package app.video.domain

import app.video.domain.exception.WatchProgressException

interface WatchProgressSource {
  @Throws(WatchProgressException::class)
  suspend fun getWatchProgress(): Long
}
