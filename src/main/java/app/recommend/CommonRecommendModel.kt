/*
 * Provides the shared recommendation behaviour behind RecommendModel: analytics parameters and
 * events, plan and button lookup, fetching video and series info, playback, and subscription
 * launch. Video info is fetched through one VideoFetcher held in player. Later calls for the same
 * ids reuse that fetcher's results instead of fetching again, and release cancels its work. Plan
 * lookup runs its use cases on workerDispatcher and hands the result back on mainDispatcher, both
 * launched in the supplied coroutineScope. Subclasses inherit all of this and add screen-specific
 * interfaces.
 */
package app.recommend

import jf.GoogleAnalyticsTracker.DimensionKey
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.ArrayMap
import clicklisteners.PlaybackListener
import ui.item.IntentHandler
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.library.objects.content.Video
import tab.TabConfig
import fetcher.CallbackVideoFetcher
import app.playback.VideoFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.raltenia.playback.Logger
import playback.SeriesStartRequest
import playback.VideoStartRequest
import app.prefs.SettingsPrefs
import app.coldstart3.RelatedItemViewModel
import screen.ScreenName
import app.api.request.TokenRequest
import toppage.usecase.KeyButtonUseCase
import app.analytics.AnalyticsTracker
import videodetail.VideoMetadataTextUseCase

open class CommonRecommendModel(
    private val iabSubscribeLauncher: ActivityResultLauncher<Intent?>,
    private val coroutineScope: CoroutineScope,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : RecommendModel {
    /**
     * The latest fetcher, replaced on each non-cached fetchVideoInfo call. isFetchedFor compares
     * against it and release cancels it.
     */
    private var player: VideoFetcher? = null

    override fun buildAnalyticsParams(
        context: Context,
        viewId: Int,
        item: RelatedItemViewModel?
    ): Map<DimensionKey, Any> {
        // Capacity 3 matches the most keys this method can add: item id, item name and tab name.
        val params: ArrayMap<DimensionKey, Any> = ArrayMap(3)
        // Item keys are added only for these view ids and only when item is non-null. Any other
        // view id yields a map holding just TAB_NAME.
        when (viewId) {
            R.id.btn_action_layout, R.id.btn_detail, R.id.btn_watch_later, R.id.btn_watch_later_layout, R.id.layout_thumbnail -> if (item != null) {
                params[DimensionKey.ITEM_ID] = item.contentId
                params[DimensionKey.ITEM_NAME] = item.title.get()
            }
        }
        // TAB_NAME is always set. When the context is not a TabProvider, typeName is given
        // 0xffffffff.toInt() instead of a real tab index.
        val tabIndex = if (context is RecommendModel.TabProvider) context.getTabIndex() else 0xffffffff.toInt()
        params[DimensionKey.TAB_NAME] = TabConfig.TabTypes.typeName(tabIndex)
        return params
    }

    override fun trackEvent(screenType: ScreenName, action: String, code: String?, params: Any?) {
        AnalyticsTracker.trackScreenAction(screenType, action, code, params)
    }

    override fun refreshPlan() {
        // The current streaming quality setting is overwritten with the max streaming quality
        // setting.
        SettingsPrefs.getInstance().currentStreamingQuality = SettingsPrefs.getInstance().maxStreamingQuality
    }

    /**
     * Runs on the worker dispatcher and reports the result on the main dispatcher.
     */
    override fun identifyPlan(item: RelatedItemViewModel, callback: RecommendModel.PlanCallback) {
        coroutineScope.launch(workerDispatcher) {
            // When the item has no video, the coroutine ends and callback is never invoked.
            val video = item.video ?: return@launch

            val button = AppServiceLocator.keyButtonUseCase.run(KeyButtonUseCase.KeyButtonParams(video))
            val label = AppServiceLocator.videoMetadataTextUseCase.run(VideoMetadataTextUseCase.MetadataParams(video, fromSeries = false, fromEpisode = false))
            withContext(mainDispatcher) {
                callback.onResult(button, label)
            }
        }
    }

    /**
     * Fetch series and video info of the related item in callback.
     * @param item      related item
     * @param refresh   whether force refresh
     * @param callback  callback with series & video info
     */
    override fun fetchVideoInfo(item: RelatedItemViewModel, refresh: Boolean, callback: RecommendModel.VideoCallback) {
        // Cached path: isFetchedFor already proved player is non-null and holds a video, so the
        // callback fires synchronously. It uses currentVideo, or else currentVideoV3 converted, or
        // else an empty Video.
        if (isFetchedFor(item) && !refresh) {
            player?.apply {
                if (currentVideo == null) {
                    callback.onSuccess(series, currentVideoV3?.toVideo()?: Video())
                } else {
                    callback.onSuccess(series, currentVideo ?: Video())
                }
            }
            return
        }

        // The new fetcher is stored before fetching starts, so a later isFetchedFor call checks
        // these ids. It is cached only once currentVideo or currentVideoV3 is set.
        player = object : CallbackVideoFetcher(item.videoId, item.seriesId, item.tabOrder) {
            override fun onFetchStarted() {
                Logger.info(TAG, "onValidParameter")
            }

            // Missing ids, fetch errors and empty series all end in onFailure. The error code is
            // not passed on.
            override fun onNoIds() {
                Logger.debug(TAG, "onInvalidParameter")
                callback.onFailure()
            }

            override fun onError(code: Int) {
                Logger.debug(TAG, "onFetchFail")
                callback.onFailure()
            }

            override fun onFetchSuccess() {
                Logger.info(TAG, "onFetchSuccess")
                if (currentVideo == null) {
                    callback.onSuccess(series, currentVideoV3?.toVideo() ?: Video())
                } else {
                    callback.onSuccess(series, currentVideo ?: Video())
                }
            }

            override fun onEmptySeries() {
                Logger.debug(TAG, "onFetchFailInEmptyEpisode")
                callback.onFailure()
            }
        }.apply { startFetching() }
    }

    /**
     * Can be overridden in subclasses.
     */
    override fun playRecommended(context: Context, item: RelatedItemViewModel, callback: RecommendModel.SubscriptionCallback) {
        // A null video only logs a warning, and no SubscriptionCallback method is called.
        val video = item.video ?: run {
            Logger.warning(TAG, "[playbackRecommendedItem] video == null")
            return
        }

        // onClick(null) triggers the listener straight away, so playback starts within this call.
        // Errors are reported as onProgress(code). Playback failure and a disallowed IP location
        // both map to onCancel. Any prepared intent is passed to onIntentReady.
        PlaybackListener(context, video, item.seriesId, item.position, false)
            .apply {
                this.callback = object : PlaybackListener.PlaybackCallback {
                    override fun onPlaybackError(code: Int) {
                        callback.onProgress(code)
                    }

                    override fun onPlaybackFailed() {
                        callback.onCancel()
                    }

                    override fun onIpLocationNotAllowed() {
                        callback.onCancel()
                    }
                }
                intentDecorator = IntentHandler { intent -> callback.onIntentReady(intent) }
            }.onClick(null)
    }

    override fun release() {
        // Only the fetch is cancelled. player stays set, so isFetchedFor can still return true for
        // results fetched before the release.
        player?.apply { cancelAll() }
    }

    override fun startPlayback(item: RelatedItemViewModel, autoPlay: Boolean) {
        // A series check comes first. An item that is neither a series nor a video starts nothing.
        if (item.isSeries) {
            SeriesStartRequest(item.seriesId, autoPlay).start()
        } else if (item.isVideo) {
            VideoStartRequest(item.videoId, autoPlay).start()
        }
    }

    override fun startSubscription(context: Context?) {
        if (context == null) {
            Logger.warning(TAG, "Cannot start IAB subscription without context.")
            return
        }
        // The activity result is delivered to whatever callback iabSubscribeLauncher was
        // registered with.
        val intent = Intent()
        intent.setClass(context, OpenIDSubscriptionActivity::class.java)
        iabSubscribeLauncher.launch(intent)
    }

    override fun isSupported(): Boolean {
        return TokenRequest.isTokenMissing()
    }

    fun isFetchedFor(item: RelatedItemViewModel): Boolean {
        // player is read once into a local so the null check and the field comparisons all use the
        // same fetcher.
        val current = player
        return if (current != null &&
            current.videoId == item.videoId &&
            current.seriesId == item.seriesId &&
            current.tabType == item.tabOrder &&
            (current.currentVideo != null || current.currentVideoV3 != null)
        ) {
            Logger.info(TAG, "video fetcher has fetched before, return directly.")
            true
        } else {
            false
        }
    }

    companion object {
        private val TAG = CommonRecommendModel::class.java.simpleName
    }
}
