/*
 * Holds paging and optional filter values for one remote video request.
 */
package app.remote

data class RemoteVideoRequestParams(
        val studioId: Long,
        val pageSize: Int,
        val offset: Int,
        val categoryId: String?,
        val difficultyId: String?
)
