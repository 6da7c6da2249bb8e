package app.repository

import retrofit2.Call
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import tab.TabConfig
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryData
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.library.api.data.Resource
import com.brivalor.video.library.api.data.live_stream.LiveVideoDataBean
import com.brivalor.video.library.api.data.longsynopsis.LongSynopsisData
import com.brivalor.video.library.api.data.preview.TrailerDataBean
import com.brivalor.video.library.api.data.series.SeriesDataBean
import com.brivalor.video.library.api.data.series_status.SeriesStatusDataBean
import com.brivalor.video.library.api.data.series_status.SeriesStatusRequestData
import com.brivalor.video.library.objects.content.Catalog
import com.brivalor.video.library.objects.image.ImageUrlHelper
import datasource.cache.CacheSource
import datasource.cache.VideoCacheSource
import app.raltenia.playback.Logger
import app.util2.tagOf
import java.util.concurrent.CancellationException
import javax.inject.Provider

/**
 * This class is used to get data from api call
 *
 */
class DataRepository(
    private val apiServiceProvider: Provider<ApiService>,
    private val videoCacheSource: CacheSource<VideoCacheSource.Key, BatchQueryItem>
) {
    /**
     * some response may contain video progress, using key (videoId) - value (VideoProgress)
     * to update progress bar to each video based on the videoId
     */
    val videoProgressMap: MutableMap<Int, VideoProgress> = HashMap()

    /**
     * This LiveData object is the map contain video id as key and VideoProgress as value.
     */
    val videoProgressLiveData: LiveData<Map<Int, VideoProgress>> by lazy {
        // Returns the same object as mutableVideoProgressLiveData, exposed under the read-only
        // LiveData type so observers cannot post values themselves.
        mutableVideoProgressLiveData
    }

    /**
     * Mutable source of [videoProgressLiveData], updated by updateProgressBarVideos.
     */
    val mutableVideoProgressLiveData: MutableLiveData<Map<Int, VideoProgress>> by lazy {
        // The initial value is videoProgressMap itself rather than a snapshot, and
        // updateProgressBarVideos later posts that same instance, so in-place edits to the map are
        // visible through this LiveData's current value.
        MutableLiveData(videoProgressMap)
    }

    /**
     * Empties the map in place but posts nothing, so observers are told of the change only when
     * updateProgressBarVideos next posts.
     */
    fun clearVideoProgressMap() {
        videoProgressMap.clear()
        Logger.e(tagOf(this), "Removes all elements from the videoProgressMap.")
    }

    /**
     * Only video will be removed.
     * @param removeIds : ID list of video.
     */
    fun removeVideoProgress(removeIds: ArrayList<Int>) {
        // Ids not in the map are skipped, so unknown or repeated ids do no harm; as with clearing,
        // no value is posted to the LiveData.
        removeIds.forEach { videoId ->
            if (videoProgressMap.containsKey(videoId)) {
                videoProgressMap.remove(videoId)
            }
        }
        // The log shows both the requested ids and the map left after removal.
        Logger.e(
            tagOf(this),
            "Remove $removeIds from videoProgressMap.\n Result: $videoProgressMap"
        )
    }

    /** removeVideoProgress under the name the play-history delete calls it by. */
    fun removeVideos(removeIds: ArrayList<Int>) = removeVideoProgress(removeIds)

    /**
     * The call's return value is ignored; success is always reported as Unit, and any Exception
     * from the provider or the request becomes an error response through ApiErrorParser.
     */
    suspend fun subscribeSeries(seriesId: Int): ApiResponse<Unit> = try {
        apiServiceProvider.get().subscribeSeries(seriesId)
        ApiSuccessResponse(Unit, null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Same success and error wrapping as subscribeSeries, for a single video.
     */
    suspend fun subscribeVideo(videoId: Int): ApiResponse<Unit> = try {
        apiServiceProvider.get().subscribeVideo(videoId)
        ApiSuccessResponse(Unit, null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Fills the cache with whatever episodes are missing, in one batch request. Example: videoIds
     * [1,2,3] with only 2 cached under this seriesId gives lackingIds [1,3]. A failed request adds
     * nothing and raises no error. Callers find the gaps by reading the cache afterwards.
     */
    suspend fun syncEpisodeCache(seriesId: Int, videoIds: List<Int>, category: String) {
        val existVideoIds = videoIds.mapNotNull {
            val isContain = videoCacheSource.containsKey(
                VideoCacheSource.Key(seriesId = seriesId, videoId = it)
            )
            if (isContain) {
                return@mapNotNull it
            }
            return@mapNotNull null
        }

        // Returns early when every id is cached, including when videoIds is empty (0 == 0).
        // Duplicate ids pass through mapNotNull in both lists, so the counts still match.
        if (existVideoIds.size == videoIds.size) {
            return
        }

        // Keeps the order of videoIds, and a missing id listed twice is requested twice.
        val lackingIds = videoIds.filter {
            return@filter !existVideoIds.contains(it)
        }

        // Items are stored under the id the response reports, not the requested one, so ids the
        // server leaves out stay uncached.
        val result = getBatchQueryCoroutine(ids = lackingIds.toIntArray(), category = category)
        (result as? ApiSuccessResponse)?.data?.items?.forEach {
            videoCacheSource.put(
                key = VideoCacheSource.Key(seriesId = seriesId, videoId = it.itemData.id),
                value = it
            )
        }
    }

    /**
     * Same success and error wrapping as subscribeSeries.
     */
    suspend fun unsubscribeSeries(seriesId: Int): ApiResponse<Unit> = try {
        apiServiceProvider.get().unsubscribeSeries(seriesId)
        ApiSuccessResponse(Unit, null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Same success and error wrapping as subscribeVideo.
     */
    suspend fun unsubscribeVideo(videoId: Int): ApiResponse<Unit> = try {
        apiServiceProvider.get().unsubscribeVideo(videoId)
        ApiSuccessResponse(Unit, null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * to update ProgressBar data from each videos' id
     */
    suspend fun updateProgressBarVideos(dataPerPage: Int) {
        Logger.e(tagOf(this), "updateProgressBarVideos")
        // Pages are numbered from 1. Each page is merged into videoProgressMap by videoId,
        // overwriting older entries without deleting any, and the map is posted after every page.
        var hasNext = true
        var currentPage = 1
        while (hasNext) {
            try {
                val videoProgresses =
                    apiServiceProvider.get().getPlayedVideosV3(dataPerPage, currentPage).progressData
                videoProgresses.videos.forEach {
                    videoProgressMap[it.videoId] = it
                }
                mutableVideoProgressLiveData.postValue(videoProgressMap)
                // Paging stops using the server's own currentPage and lastPage. Example: with
                // lastPage 3, pages 1, 2 and 3 are fetched, and after page 3, 3 < 3 is false.
                hasNext = videoProgresses.currentPage < videoProgresses.lastPage
            } catch (e: Exception) {
                // A failed page ends the loop, but progress already merged from earlier pages
                // stays in the map and has already been posted.
                hasNext = false
                Logger.w(tagOf(this), "getAllVideoProgress error ${e.message}")
            }
            // Incremented even after a failure, which is harmless because hasNext is already false
            // by then.
            currentPage += 1
        }
    }

    suspend fun clearVideoCache() {
        videoCacheSource.clearAll()
    }

    /**
     * Despite the name, this evicts the (seriesId, videoId) entries from the cache. getEpisodes
     * calls it on forceRefresh so that syncEpisodeCache requests them again.
     */
    suspend fun cacheBatchQueryItems(seriesId: Int, videoIds: List<Int>) {
        val keys = videoIds.map {
            VideoCacheSource.Key(seriesId = seriesId, videoId = it)
        }
        videoCacheSource.clear(keys)
    }

    /**
     * Single id with the default empty category.
     */
    fun getBatchQuery4(id: Int) = getBatchQuery3(id = id)

    fun getBatchQuery3(id: Int, category: String = "") =
        requestBatchQuery(ids = intArrayOf(id), category = category)

    fun getBatchQuery2(ids: IntArray) = requestBatchQuery(ids = ids)

    /**
     * Only builds the Retrofit Call. Nothing is sent until the caller executes or enqueues it.
     */
    fun requestBatchQuery(ids: IntArray, category: String = ""): Call<BatchQueryResponseData> {
        val log = ids.joinToString(prefix = "[", separator = ",", postfix = "]")
        val body = BatchQueryRequest(ids.toList(), category)
        Logger.e(tagOf(this), "getBatchQuery(), body=$body")
        return apiServiceProvider.get().batchQueryCall(body)
    }

    /**
     * Single-id form of the batch query below, sharing its error handling.
     */
    suspend fun getBatchQueryCoroutine(id: Int, category: String) =
        getBatchQueryCoroutine(ids = intArrayOf(id), category = category)

    /**
     * Unlike requestBatchQuery, this sends the request at once and wraps only the response's data
     * field.
     */
    suspend fun getBatchQueryCoroutine(ids: IntArray, category: String): ApiResponse<BatchQueryData> =
        try {
            val response = apiServiceProvider.get().batchQuery(
                body = BatchQueryRequest(
                    ids.toList(),
                    category
                )
            )
            ApiSuccessResponse(response.data, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }

    /**
     * Reads back from the cache in videoIds order. The result counts as complete only if every id
     * was found; otherwise null. An empty videoIds yields an empty list, and a duplicated cached
     * id adds its item twice.
     */
    suspend fun getCompleteEpisodeOrNull(
        seriesId: Int,
        videoIds: List<Int>
    ): List<BatchQueryItem>? {
        val copy = ArrayList<BatchQueryItem>()
        videoIds.forEach { videoId ->
            val item = videoCacheSource.get(key = VideoCacheSource.Key(seriesId, videoId))
            if (item != null) {
                copy.add(item)
            }
        }
        return if (copy.size == videoIds.size) copy else null
    }

    /**
     * The order matters: evict on forceRefresh, then fetch the missing ids, then read back. If the
     * fetch left gaps, the read gives null, and the RuntimeException thrown here is caught below
     * and turned into an error response.
     */
    suspend fun getEpisodes(
        seriesId: Int,
        videoIds: List<Int>,
        category: String,
        forceRefresh: Boolean
    ): ApiResponse<BatchQueryData> = try {
        if (forceRefresh) {
            cacheBatchQueryItems(seriesId = seriesId, videoIds = videoIds)
        }
        syncEpisodeCache(seriesId = seriesId, videoIds = videoIds, category = category)
        val items = getCompleteEpisodeOrNull(seriesId = seriesId, videoIds = videoIds)
            ?: throw RuntimeException("Unable to synchronize caching source.")
        ApiSuccessResponse(BatchQueryData(items = items), null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Catches Throwable rather than Exception, so errors as well as exceptions are turned into an
     * error response.
     */
    suspend fun getLiveVideo(videoId: Int): ApiResponse<LiveVideoDataBean> = try {
        ApiSuccessResponse(apiServiceProvider.get().getLiveVideo(videoId).data, null)
    } catch (e: Throwable) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Each genre becomes a Catalog whose image comes from the dark or normal image set, depending
     * on isDarkMode. On any exception the stack trace is printed and an error Resource with an
     * empty list is returned.
     */
    suspend fun getMainGenreList(isDarkMode: Boolean): Resource<List<Catalog>> =
        try {
            val items = apiServiceProvider.get().getGenres().getData().getGenres().map {
                val catalog = Catalog()
                catalog.catalogId = it.getId()
                catalog.title = it.getTitle()
                val imageHelper = ImageUrlHelper(
                    if (isDarkMode) {
                        it.getDarkImages()
                    } else {
                        it.getImages()
                    }
                )
                catalog.imageUrl = imageHelper.getNormalQualityUrl()

                // Marks these catalogs as genres and sets the fixed subscribe type used for every
                // genre entry.
                catalog.isGenre = true
                catalog.withSubscribeType("unlimited")
                catalog
            }
            Resource.createSuccess(data = items)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message ?: "unknown error"
            Resource.createError(msg, emptyList())
        }

    suspend fun getSeries(seriesId: Int): ApiResponse<SeriesDataBean> = try {
        ApiSuccessResponse(apiServiceProvider.get().getSeries(seriesId).data, null)
    } catch (e: Throwable) {
        ApiErrorParser.fromThrowable(e)
    }

    suspend fun getSeriesLongSynopsis(id: Int): ApiResponse<LongSynopsisData> = try {
        ApiSuccessResponse(apiServiceProvider.get().getSeriesLongSynopsis(id).data, null)
    } catch (e: Throwable) {
        ApiErrorParser.fromThrowable(e)
    }

    suspend fun getSeriesStatus(seriesId: Int): ApiResponse<SeriesStatusDataBean> = try {
        val data = apiServiceProvider.get().updateSeriesStatus(
            SeriesStatusRequestData(
                seriesIds = listOf(
                    seriesId
                )
            )
        ).data
        ApiSuccessResponse(data, null)
    } catch (e: Throwable) {
        ApiErrorParser.fromThrowable(e)
    }

    suspend fun getTabs(): Resource<List<TabConfig>> = try {
        // If data or tabs is null, the !! throws, and that exception is caught below and returned
        // as an error Resource.
        val items = apiServiceProvider.get().getTabs().data!!.tabs!!.map {
            val tab = TabConfig()
            tab.title = it.title
            tab.tabType = TabConfig.TabTypes.tabTypeOf(it.contentType)
            // A missing contentURL becomes an empty string, so contentUrl is never null.
            tab.contentUrl = it.contentURL ?: ""
            tab
        }
        Resource.createSuccess(data = items)
    } catch (e: Exception) {
        // Coroutine cancellation is also an Exception here. It is not rethrown; it is reported as
        // an error Resource with a fixed message instead of its own message.
        if (e is CancellationException) {
            Resource.createError("CancellationException", emptyList())
        } else {
            val msg = e.message ?: "unknown error"
            Resource.createError(msg, emptyList())
        }
    }

    /**
     * Visible only within this module; failures are wrapped like the other single-item requests.
     */
    internal suspend fun getTrailerProfiles(videoId: Int): ApiResponse<TrailerDataBean> = try {
        ApiSuccessResponse(apiServiceProvider.get().getTrailerPlayUrl(videoId).data, null)
    } catch (e: Exception) {
        ApiErrorParser.fromThrowable(e)
    }

    /**
     * Same wrapping as getSeriesLongSynopsis, but for a video id.
     */
    suspend fun getVideoLongSynopsis(id: Int): ApiResponse<LongSynopsisData> = try {
        ApiSuccessResponse(apiServiceProvider.get().getVideoLongSynopsis(id).data, null)
    } catch (e: Throwable) {
        ApiErrorParser.fromThrowable(e)
    }

    companion object Shared {
        /**
         * Returns whatever repository AppServiceLocator holds, for Java callers as a static
         * method; this class does not create it.
         */
        @JvmStatic
        fun getInstance() = AppServiceLocator.getDataRepository()
    }
}
