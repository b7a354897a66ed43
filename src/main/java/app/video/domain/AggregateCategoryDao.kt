package app.video.domain

import androidx.room.Dao
import androidx.room.Query

@Dao
interface AggregateCategoryDao {

    suspend fun refreshCategories(categoryName: String): VideoDifficulty?

    @Query("SELECT * FROM video_category ORDER BY name")
    suspend fun getAllCategories(): List<VideoCategory>

    @Query("Select * from video_category where id is :categoryName")
    suspend fun findCategory(categoryName: String): VideoCategory
}
