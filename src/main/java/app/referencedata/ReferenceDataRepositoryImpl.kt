/*
 * Serves video categories and difficulties from a local cache, and refills that cache from a
 * remote reference-data call when entries are missing or stale. Each public lookup first waits
 * while a network refresh runs, then tries the cache, then calls loadReferenceDataIntoDatabase.
 * That call fetches once, writes both categories and difficulties to their DAOs, and returns the
 * fetched data so the caller can answer from it directly. One boolean flag, shared by all methods,
 * marks a refresh in progress.
 */
package app.referencedata

import com.galrelor.videoplayer.data.cache.CacheExpiry
import com.galrelor.videoplayer.data.cache.CategoryDao
import com.galrelor.videoplayer.data.cache.DifficultyDao
import com.weldaza.fma.core.data.cache.entities.isStale
import com.galrelor.videoplayer.data.cache.mapper.toCachedCategory
import com.galrelor.videoplayer.data.cache.mapper.toCachedDownload
import app.video.VideoReferenceData
import app.video.mapper.toCategoryLabels
import app.video.mapper.toPriceRange
import app.video.remote.VideoReferenceDataService as ReferenceDataService
import app.video.domain.AggregateCategoryDao as ReferenceDataRepository
import app.video.domain.VideoCategory as VideoCategoryEntity
import app.video.domain.VideoDifficulty as VideoDifficultyEntity
import app.video.domain.findById
import app.mapper.toCategory
import app.mapper.toDomain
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
        // A stale result drops the whole list, so one stale check forces a full network reload
        // instead of serving partly old data.
        if (cachedCategories.isStale()) {
            cachedCategories = emptyList()
        }
        val category = cachedCategories.map {it.toCategory()}
        // An empty cache, such as on first run, also falls through to the network path.
        if (category.isNotEmpty()) {
            return category
        }

        // If another refresh has started since the wait, this returns null and the caller gets an
        // empty list.
        val remoteReferenceData = loadReferenceDataIntoDatabase()
        val domainCategories = remoteReferenceData?.categories?.map { toCategoryLabels(it) }
        return domainCategories.orEmpty()
    }

    override suspend fun findCategory(categoryId: String): VideoCategoryEntity? {

        waitForDatabaseLoaded()

        cacheCategoryDao.findCategory(categoryId)?.let {
            // Expiry is checked per entry here. An expired or absent entry reloads both lists, not
            // just categories.
            if (!CacheExpiry.isExpired(it)) {
                return it.toCategory()
            }
        }

        val remoteReferenceData = loadReferenceDataIntoDatabase()
        return findById(remoteReferenceData?.categories?.map { toCategoryLabels(it) }, categoryId)
    }
    //endregion

    //region - Difficulties
    override suspend fun findDifficulty(difficultyId: String): VideoDifficultyEntity? {

        waitForDatabaseLoaded()

        cacheDifficultyDao.findDifficulty(difficultyId)?.let {
            if (!CacheExpiry.isExpired(it)) {
                return it.toDomain()
            }
        }

        val remoteReferenceData = loadReferenceDataIntoDatabase()
        return findById(remoteReferenceData?.difficulties?.map { toPriceRange(it) }, difficultyId)
    }
    //endregion

    //region - Cache handling
    private suspend fun waitForDatabaseLoaded() {
        // Polls once a second until the running refresh clears the flag.
        while (fetchingReferenceDataFromNetwork) {
            Timber.d("Waiting for database to load...")
            delay(1000)
        }
    }

    private suspend fun loadReferenceDataIntoDatabase(): VideoReferenceData? {
        // A second caller gets null instead of starting a duplicate request.
        if (fetchingReferenceDataFromNetwork) {
            return null
        }

        fetchingReferenceDataFromNetwork = true
        try {
            val referenceData = remoteReferenceDataService.getReferenceVideo().referenceData
            referenceData?.categories?.map { toCategoryLabels(it) }?.let { domainCategory ->
                 cacheCategoryDao.insertAll(domainCategory.map { it.toCachedDownload() })
            }

            referenceData?.difficulties?.map { toPriceRange(it) }?.let { domainDifficulty ->
                cacheDifficultyDao.insertAll(domainDifficulty.map { it.toCachedCategory() })
            }
            return referenceData
        } finally {
            // Cleared even when the service call or an insert throws, so waiting lookups resume.
            fetchingReferenceDataFromNetwork = false
        }
    }
    //endregion

    companion object
}
