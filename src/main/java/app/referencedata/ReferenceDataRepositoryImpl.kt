package app.referencedata

import com.galrelor.videoplayer.data.cache.CacheExpiry
import com.galrelor.videoplayer.data.cache.CategoryDao
import com.galrelor.videoplayer.data.cache.DifficultyDao
import com.galrelor.videoplayer.data.cache.isStale
import com.galrelor.videoplayer.data.cache.mapper.toCachedCategory
import com.galrelor.videoplayer.data.cache.mapper.toCachedDownload
import com.galrelor.videoplayer.data.remote.VideoReferenceData
import com.galrelor.videoplayer.data.remote.mapper.toCategoryLabels
import com.galrelor.videoplayer.data.remote.mapper.toPriceRange
import com.galrelor.videoplayer.data.remote.service.ReferenceDataService
import com.galrelor.videoplayer.domain.ReferenceDataRepository
import com.galrelor.videoplayer.domain.VideoCategoryEntity
import com.galrelor.videoplayer.domain.VideoDifficultyEntity
import com.galrelor.videoplayer.domain.findById
import com.galrelor.videoplayer.domain.mapper.toCategory
import com.galrelor.videoplayer.domain.mapper.toDifficulty
import kotlinx.coroutines.delay
import timber.log.Timber

class ReferenceDataRepositoryImpl (
    private val remoteReferenceDataService: ReferenceDataService,
    private val cacheCategoryDao: CategoryDao,
    private val cacheDifficultyDao: DifficultyDao,
): ReferenceDataRepository {

    /**
     * We do not want to allow multiple fetches of the reference data.
     */
    private var fetchingReferenceDataFromNetwork = false

    //region - Categories
    override suspend fun getAllCategories(): List<VideoCategoryEntity> {

        waitForDatabaseLoaded()

        var cachedCategories = cacheCategoryDao.getAllCategories()
        if (cachedCategories.isStale()) {
            cachedCategories = emptyList()
        }
        val category = cachedCategories.map {it.toCategory()}
        if (category.isNotEmpty()) {
            return category
        }

        val remoteReferenceData = loadReferenceDataIntoDatabase()
        val domainCategories = remoteReferenceData?.categories?.map { it.toCategoryLabels() }
        return domainCategories.orEmpty()
    }

    override suspend fun getCategory(categoryId: String): VideoCategoryEntity? {

        waitForDatabaseLoaded()

        cacheCategoryDao.findCategory(categoryId)?.let {
            if (!CacheExpiry.isExpired(it)) {
                return it.toCategory()
            }
        }

        val remoteReferenceData = loadReferenceDataIntoDatabase()
        return remoteReferenceData?.categories?.map { it.toCategoryLabels() }?.findById(categoryId)
    }
    //endregion

    //region - Difficulties
    override suspend fun getDifficulty(difficultyId: String): VideoDifficultyEntity? {

        waitForDatabaseLoaded()

        cacheDifficultyDao.findDifficulty(difficultyId)?.let {
            if (!CacheExpiry.isExpired(it)) {
                return it.toDifficulty()
            }
        }

        val remoteReferenceData = loadReferenceDataIntoDatabase()
        return remoteReferenceData?.difficulties?.map { it.toPriceRange() }?.findById(difficultyId)
    }
    //endregion

    //region - Cache handling
    private suspend fun waitForDatabaseLoaded() {
        while (fetchingReferenceDataFromNetwork) {
            Timber.d("Waiting for database to load...")
            delay(1000)
        }
    }

    private suspend fun loadReferenceDataIntoDatabase(): VideoReferenceData? {
        if (fetchingReferenceDataFromNetwork) {
            return null
        }

        fetchingReferenceDataFromNetwork = true
        try {
            val referenceData = remoteReferenceDataService.getReferenceVideo().referenceData
            referenceData?.categories?.map { it.toCategoryLabels() }?.let { domainCategory ->
                 cacheCategoryDao.insertAll(domainCategory.map { it.toCachedDownload() })
            }

            referenceData?.difficulties?.map { it.toPriceRange() }?.let { domainDifficulty ->
                cacheDifficultyDao.insertAll(domainDifficulty.map { it.toCachedCategory() })
            }
            return referenceData
        } finally {
            fetchingReferenceDataFromNetwork = false
        }
    }
    //endregion

    companion object
}
