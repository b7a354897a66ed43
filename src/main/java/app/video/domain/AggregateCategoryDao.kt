/*
 * Suspending lookups of video categories and their difficulty by category name; both single
 * lookups may return null.
 */
package app.video.domain

interface AggregateCategoryDao {

    suspend fun findDifficulty(categoryName: String): VideoDifficulty?

    suspend fun getAllCategories(): List<VideoCategory>

    suspend fun findCategory(categoryName: String): VideoCategory?
}
