/*
 * Loads the series and the video to play, starting from a series id or from a video id, and
 * reports each outcome through abstract hooks that subclasses implement. A series id starts a
 * series request at once; a video id is looked up first, as a live video or through a batch query,
 * and its first series or category id then starts the same series request. When that request
 * completes, the shared callback stores the series and starts a status request, whose success
 * picks the current video and then calls onNoVideo. The request and job fields hold whatever is in
 * flight so that cancelAll can stop it.
 */
package app.playback

import tab.TabConfig
import app.net.BaseRequest
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.core.retrofit.util.TypeError
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.library.api.data.live_stream.toLiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import app.repository.DataRepository
import app.util.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import video.request.CancellableTask
import video.request.SeriesRequest
import video.request.SeriesStatusRequest

abstract class VideoFetcher(videoId: Int, seriesId: Int, tabType: Int) {
    var videoId = -1
        private set

    /**
     * Replaced by the video's first series or category id when a video lookup leads on to a series
     * fetch.
     */
    var seriesId = -1
        private set

    @JvmField
    var tabType = -1

    @JvmField
    var isLive = false

    /**
     * When true, resolveCurrentVideo ignores the video id and picks from the series' playback
     * status instead.
     */
    @JvmField
    var skipVideoIdLookup = false

    var currentSeries: Series?=null
        private set

    /** The fetched series, as the fetchers' users read it. */
    val series: Series?
        get() = currentSeries

    var currentVideo: Video?=null
        private set

    var currentVideoV3: VideoV3?=null
        private set

    /**
     * The series request that the shared callback reads its result from, whichever path started
     * it.
     */
    private var activeFetch: SeriesRequest?=null

    private var liveFetch: CancellableTask?=null

    private var liveJob: Job?=null

    private var seriesFetch: SeriesStatusRequest?=null

    private var batchQueryCall: Call<BatchQueryResponseData>?=null

    /**
     * Set to 2 when the fetch started from a series id, 1 when a video lookup went on to a series
     * fetch, and 0 when it ended without one.
     */
    private var loadState = -1

    // Callback for series request completion.
    private val callback: BaseRequest.Listener = object : BaseRequest.Listener() {
        override fun onCompleted() {
            currentSeries = activeFetch?.series
            fetchSeries()
        }

        override fun onStatus(status: Int) {
            onError(status)
        }
    }

    init {
        this.videoId = videoId
        this.seriesId = seriesId
        this.tabType = tabType
    }


    /*//-----------------------------------------------------------------
    ///   Data Fetching API (for Activity)
    *///-----------------------------------------------------------------
    fun startFetching() {
        when {
            seriesId != -1 -> {
                // The subclass builds the request; this class attaches the callback and starts it.
                activeFetch = createFetch(seriesId).also {
                    it.setListener(callback)
                    it.start()
                }
                loadState = 2
                onFetchStarted()
            }
            videoId != -1 -> if (isLive) { fetchLiveVideo() } else { fetchBatchVideo() }
            // Neither a series id nor a video id is set
            else-> onNoIds()
        }
    }

    // Fetch the series status, or report an empty series.
    open fun fetchSeries() {
        // Only a non-null, empty episode list counts as empty here; a null series or null episode
        // list still goes on to the status request.
        if (currentSeries?.episodes?.isEmpty() == true) {
            onEmptySeries()
            return
        }
        val seriesStatusRequest = SeriesStatusRequest(currentSeries)
        seriesStatusRequest.setListener(object : BaseRequest.Listener() {
            override fun onCompleted() {
                resolveCurrentVideo()
                // onNoVideo follows every successful status request, after the current video has
                // been resolved.
                onNoVideo()
            }

            override fun onStatus(status: Int) {
                // Reports the status request's own status code, not the value passed to onStatus.
                onError(seriesStatusRequest.statusCode)
            }
        })
        seriesFetch = seriesStatusRequest
        seriesStatusRequest.start()
    }

    fun cancelAll() {
        activeFetch?.cancel()
        liveFetch?.cancel()
        liveJob?.cancel()
        batchQueryCall?.cancel()
        seriesFetch?.cancel()
    }

    fun fetchLiveVideo() {
        // Runs on the main dispatcher, so the fields and hooks below are touched on the main
        // thread.
        liveJob = CoroutineScope(Dispatchers.Main).launch {
            val apiResponse = AppServiceLocator.getDataRepository().getLiveVideo(videoId)
            when (apiResponse) {
                is ApiErrorResponse -> {
                    Logger.log(TAG, "[fetchLiveVideo], ApiErrorResource == $apiResponse")
                    // A not-found error is reported as -102, the same code the batch path uses for
                    // network failure; every other error becomes -1.
                    if (apiResponse.errorData.typeError is TypeError.NotFound) {
                        onError(-102)
                    } else {
                        onError(-1)
                    }
                }
                is ApiSuccessResponse -> {
                    currentVideo = apiResponse.body.toLiveVideo()
                    // STB devices never fetch the series and finish through onNoVideo.
                    if (currentVideo!!.seriesIds.isNotEmpty() && !DeviceUtils.isStbFamily()) {
                        loadState = 1
                        seriesId = currentVideo!!.seriesIds[0]
                        activeFetch = createFetch(currentVideo!!.seriesIds[0])
                        activeFetch?.setListener(callback)
                        activeFetch?.start()
                    } else {
                        loadState = 0
                        onNoVideo()
                    }
                }
                else -> {}
            }
        }
        liveFetch?.start()
        // Called right after the coroutine is launched, without waiting for the live video
        // response.
        onFetchStarted()
    }

    fun fetchBatchVideo() {
        batchQueryCall = DataRepository.getInstance().getBatchQuery3(videoId, TabConfig.TabTypes.typeName(tabType))
        batchQueryCall!!.enqueue(object : Callback<BatchQueryResponseData> {
            override fun onResponse(call: Call<BatchQueryResponseData?>, response: Response<BatchQueryResponseData?>) {
                if (response.body() != null) {
                    // Example: items with ids 5 and 7 and a videoId of 7 convert the second item;
                    // categoryIds [12, 30] then give seriesId 12.
                    for (batchQueryItem in response.body()!!.data.items) {
                        if (batchQueryItem.itemData.id == videoId) {
                            currentVideoV3 = batchQueryItem.toVideoV3()
                            break
                        }
                    }
                    // A missing or empty category list or an STB device ends without a series
                    // fetch.
                    if (currentVideoV3?.categoryIds.isNullOrEmpty() || DeviceUtils.isStbFamily()) {
                        loadState = 0
                        onNoVideo()
                        return
                    }
                    loadState = 1
                    seriesId =  currentVideoV3?.categoryIds?.get(0) ?: -1
                    activeFetch = createFetch(seriesId)
                    activeFetch!!.setListener(callback)
                    activeFetch!!.start()
                } else {
                    // A response without a body is reported with its HTTP status code.
                    onError(response.code())
                }
            }
            override fun onFailure(call: Call<BatchQueryResponseData?>, t: Throwable) {
                // Network error
                onError(-102)
            }
        })
        // Start Fetching
        onFetchStarted()
    }

    /**
     * Picks the first video of the series that isn't blocked,
     * or the first episode if no video was picked.
     */
    fun findAvailableVideo(series: Series?) {
        if (series == null) {
            Logger.log(TAG, "[findAvailableVideo] series == null")
            return
        }
        // The loop only ever sets currentVideo, so when every episode is blocked, a video already
        // set earlier is kept.
        for (video in series.episodes) {
            if (!video.status.isBlocked) {
                currentVideo = video
                break
            }
        }

        if(currentVideo == null){
            // This fallback needs at least one episode; fetchSeries sends empty series to
            // onEmptySeries before the status request that leads here.
            currentVideo = series.episodes[0]
        }
    }

    fun resolveCurrentVideo() {
        // The hook may replace the id given at construction, and its result is stored back into
        // videoId.
        videoId = getInitialVideoId()
        if (videoId == -1 || skipVideoIdLookup) {
            val series = currentSeries ?: return
            // No last played episode (-1): take the first playable video.
            if (series.status.lastPlayedId == -1) {
                for (video in series.episodes) {
                    if (video.status.isPlayable) {
                        currentVideo = video
                        break

                    }
                }
                // If no playable video is found, fall back to an available one.
                if(currentVideo == null){
                    findAvailableVideo(series)
                }
                return
            }else{
                // The episode at the series' current index is used unless it is blocked.
                if (series.episodes[series.indexOfCurrentEpisode()].status.isBlocked) {
                    findAvailableVideo(series)
                } else {
                    currentVideo = series.episodes[series.indexOfCurrentEpisode()]
                }
            }
            // onSeriesLoaded is not called on this series-status path.
            return
        }

        // No break here, so if several episodes share the id, the last one wins; for example
        // videoId 42 with episode ids 40, 42 selects the second episode.
        currentSeries?.episodes?.forEach { video ->
            if (video.id == videoId) currentVideo = video
        }

        // If the requested video isn't in the series, pick an available video.
        if (currentVideo == null) { findAvailableVideo(currentSeries) }

        onSeriesLoaded()
    }

    /**
     * Builds the series request for an id; called both for a series id given at start and for one
     * found through a video lookup.
     */
    abstract fun createFetch(seriesId: Int): SeriesRequest
    /*//-----------------------------------------------------------------
    ///   Abstract: Override by subclass
    *///-----------------------------------------------------------------
    abstract fun onError(statusCode: Int)
    /**
     * Called instead of the status request when the fetched series has no episodes.
     */
    abstract fun onEmptySeries()
    abstract fun onNoVideo()
    /**
     * Called when neither a series id nor a video id was given; onFetchStarted is not called on
     * this path.
     */
    abstract fun onNoIds()
    /**
     * Called once a request has been started, before any result arrives.
     */
    abstract fun onFetchStarted()

    /*//-----------------------------------------------------------------
    ///   Hooks: Optional override
    *///-----------------------------------------------------------------
    open fun getInitialVideoId(): Int = videoId
    open fun onSeriesLoaded() {}  // Called after the current video was resolved from the requested video id.

    companion object{
        private const val TAG = "VideoFetcher"
    }

}
