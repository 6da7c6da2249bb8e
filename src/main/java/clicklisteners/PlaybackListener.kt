/*
 * Starts playback of a Video when a view is clicked. It shows a loading dialog and can first
 * refresh the video through the live-video API or a batch query. It then posts work that either
 * fetches a play token and an MPD playlist, or a trailer playlist, and finally bundles everything
 * into an Intent for PlayerActivity. In-flight requests are kept in companion fields shared by
 * every listener, so cancelPendingRequests on any instance cancels them. The required order is
 * startPlayback, then the optional refresh, prepareAndPlay, playVideo or playLiveStream, the
 * nested request callbacks, and launchPlayer; failures are reported through PlaybackCallback.
 */
package clicklisteners

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import api.request.BaseVideoRequest
import app.analytics.DownloadErrorDialogHandler
import app.analytics.TaskUtils
import tab.TabConfig
import app.dialog.DialogFactory
import app.di2.AppService
import app.net.BaseRequest
import app.playback.RequestDialogController
import app.playback.ToastHelper
import app.playback2.DemonstrationVideoPlayback
import app.playback2.LiveStreamPlayback
import app.playback2.PlaylistSource
import app.playback2.TrailerPlayback
import app.prefs.SettingsPrefs
import app.repository.DataRepository
import ui.item.CompletionCallback
import ui.item.IntentHandler
import app.util.DeviceUtils
import app.util.NetworkUtils
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.YoutubeActivity
import com.lanretix.android.raltenia.core.retrofit.ApiStatusSubType
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.KVApp
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.api.data.live_stream.toLiveVideo
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.DemoPlayListLauncher
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

/**
 * video and seriesId are vars because a refresh in fetchLiveVideoAndPlay or fetchBatchQueryAndPlay
 * replaces them before playback; playTrailer sends prepareAndPlay down the trailer path instead of
 * the token path.
 */
open class PlaybackListener(
    private val context: Context,
    private var video: Video,
    private var seriesId: Int,
    private val tabType: Int,
    private val playTrailer: Boolean
) : View.OnClickListener {
    /**
     * Becomes true only in launchPlayer and false again in cancelPendingRequests; the loading
     * dialog's cancel handler reads it so that dismissing the dialog after launch does not cancel
     * anything.
     */
    private var playbackStarted = false
    /**
     * When true, startPlayback refreshes the video before playing it.
     */
    var useBatchQuery = false
    var callback: PlaybackCallback? = null
    /**
     * If null, launchPlayer falls back to startActivityForResult with request code 2, which
     * requires the context to be an Activity.
     */
    var launcher: ActivityResultLauncher<Intent>? = null
    /**
     * Receives the finished player Intent just before it is launched, so it can add or change
     * extras.
     */
    var intentDecorator: IntentHandler? = null
    var onStartedListener: CompletionCallback? = null
    /**
     * Held only so cancelPendingRequests can cancel the enqueued batch query.
     */
    private var batchQueryCall: Call<BatchQueryResponseData>? = null
    private var liveVideoJob: Job? = null

    /**
     * Reports outcomes to the owner: a general failure, a forbidden IP location, or a status code
     * from a token fetch.
     */
    interface PlaybackCallback {
        fun onPlaybackFailed()
        fun onIpLocationNotAllowed()
        fun onPlaybackError(statusCode: Int)
    }

    /**
     * Cancels and clears each shared request plus this instance's call and coroutine; castDialog
     * is cancelled but keeps its reference. AppService.decrementForeground runs on every call, and
     * one playback attempt calls this method more than once (prepareAndPlay, then playVideo or
     * playLiveStream).
     */
    fun cancelPendingRequests() {
        playInfo?.let { it.cancel(); playInfo = null }
        thumbnailRequest?.let { it.cancel(); thumbnailRequest = null }
        liveRequest?.let { it.cancel(); liveRequest = null }
        batchQueryCall?.cancel(); batchQueryCall = null
        liveVideoJob?.cancel(); liveVideoJob = null
        castDialog?.cancel()
        playbackStarted = false
        AppService.decrementForeground()
    }

    override fun onClick(view: View?) {
        // While a cast session is connecting, a toast is shown and playback does not start.
        if (!KVApp.sharedComponent.isConnecting()) {
            // Demo devices play the demonstration playlist instead of the requested video.
            startPlayback(DeviceUtils.isDemo)
        } else {
            val msg = KVAppBase.getAppContext().getString(R.string.chromecast_is_connecting)
            ToastHelper.showToast(msg, Toast.LENGTH_LONG)
        }
    }

    protected fun startPlayback(isDemo: Boolean) {
        // The loading dialog is added before any request, and every later outcome path closes it
        // through DialogFactory.cancelLoadingDialog.
        KKService.getDialogNotificationManager().addDialog(
            DialogFactory.createLoadingDialog(object : KKDialogPostExecutionListener() {
                override fun onCancel() {
                    if (!playbackStarted) cancelPendingRequests()
                }
            })
        )
        if (isDemo) {
            val playback = DemonstrationVideoPlayback()
            // The demo path requires the context to be an Activity.
            DemoPlayListLauncher.launch(playback, context as Activity)
            // Stored in the shared field so cancelPendingRequests can cancel the demo playback.
            castDialog = playback
        } else {
            if (context !is PlayerActivity) {
                // Outside the player, streaming quality is reset to the maximum before each new
                // playback.
                SettingsPrefs.getInstance().setCurrentStreamingQuality(SettingsPrefs.getInstance().maxStreamingQuality)
            }
            if (useBatchQuery) {
                // Live videos are refreshed through the live-video API; all others go
                // through the batch query.
                if (video.isLive) fetchLiveVideoAndPlay(context) else fetchBatchQueryAndPlay(context)
            } else {
                prepareAndPlay()
            }
        }
    }

    /**
     * Runs on the main dispatcher; on success the video is replaced by the converted LiveVideo,
     * which matters because playLiveVideo later casts it to LiveVideo.
     */
    private fun fetchLiveVideoAndPlay(context: Context) {
        val videoId = video.videoId
        liveVideoJob = CoroutineScope(Dispatchers.Main).launch {
            val result = AppServiceLocator.getDataRepository().getLiveVideo(videoId)
            when (result) {
                is ApiErrorResponse -> {
                    Logger.w("PlaybackListener", "[updateLiveVideoAndPlay] ApiErrorResource == $result")
                    DialogFactory.cancelLoadingDialog()
                    callback?.onPlaybackFailed()
                }
                is ApiSuccessResponse -> {
                    video = result.data.toLiveVideo()
                    DialogFactory.cancelLoadingDialog()
                    val displayUtils = VideoDisplayUtils
                    // Only a playable video that is neither HDR nor 4K updates seriesId, taking
                    // the first series id, e.g. [12, 30] gives 12.
                    if (video.status.isPlayable() && !displayUtils.hasHdrEnabled(video) && !displayUtils.hasFourKEnabled(video)) {
                        if (video.seriesIds.isNotEmpty()) seriesId = video.seriesIds[0]
                    } else {
                        callback?.onPlaybackFailed()
                        if (context is KVActivityBase) context.dismissMiniController()
                    }
                    prepareAndPlay()
                }
                else -> Unit
            }
        }
    }

    private fun fetchBatchQueryAndPlay(context: Context) {
        // The integer tab type is converted to its name because the batch query takes the string
        // form.
        val tabTypeString = TabConfig.TabTypes.typeName(tabType)
        val call = DataRepository.getInstance().getBatchQuery3(video.videoId, tabTypeString)
        call.enqueue(object : retrofit2.Callback<BatchQueryResponseData> {
            override fun onResponse(call: retrofit2.Call<BatchQueryResponseData>, response: retrofit2.Response<BatchQueryResponseData>) {
                val body = response.body()
                if (body != null) {
                    val videoId = video.videoId
                    // The video is reset before the search, so if no item matches the old id, the
                    // checks below see the fresh Video().
                    video = Video()
                    // The first item whose id equals the old id wins; for items with ids [5, 9]
                    // and videoId 9, the second item is converted through toVideoV3().toVideo().
                    for (item in body.data.items) {
                        if (item.itemData.id == videoId) {
                            video = item.toVideoV3().toVideo()
                            break
                        }
                    }
                    DialogFactory.cancelLoadingDialog()
                    // Only a playable, non-HDR, non-4K video reaches prepareAndPlay; the return
                    // skips the failure handling below.
                    if (video.status.isPlayable()) {
                        val displayUtils = VideoDisplayUtils
                        if (!displayUtils.hasHdrEnabled(video) && !displayUtils.hasFourKEnabled(video)) {
                            if (video.seriesIds.isNotEmpty()) seriesId = video.seriesIds[0]
                            prepareAndPlay()
                            return
                        }
                    }
                    // Every other case reports a failure and dismisses the mini controller when
                    // the context supports it.
                    callback?.onPlaybackFailed()
                    if (context is KVActivityBase) context.dismissMiniController()
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses, and then only
                    // the dialog is closed, with no callback.
                    DialogFactory.cancelLoadingDialog()
                }
            }

            // A network failure likewise closes the dialog without notifying the callback.
            override fun onFailure(call: retrofit2.Call<BatchQueryResponseData>, t: Throwable) {
                DialogFactory.cancelLoadingDialog()
            }
        })
        // Stored after enqueueing so a later cancelPendingRequests can cancel it.
        batchQueryCall = call
    }

    private fun prepareAndPlay() {
        // Earlier requests are cancelled first, so the shared fields hold only this attempt's
        // requests.
        cancelPendingRequests()
        AppService.getInstance().post {
            if (playTrailer) playLiveStream(video) else playVideo(context, video)
        }
    }

    /**
     * The lock is this listener instance, while the request fields it writes are shared by all
     * instances.
     */
    @Synchronized
    private fun playVideo(context: Context, video: Video) {
        // Offline, no requests are made and the player opens with empty MPD strings.
        if (NetworkUtils.isNetworkConnected(context)) {
            cancelPendingRequests()
            when {
                // A live video goes through the live path, an enabled one opens the player
                // with no token, and anything else fetches a token first.
                video.isLive -> playLiveVideo(video)
                video.isEnabled -> launchPlayer(video)
                else -> playVodVideo(video)
            }
        } else {
            launchPlayer(video, "", "")
        }
    }

    private fun playLiveVideo(video: Video) {
        // A live video must be a LiveVideo, or this cast throws ClassCastException.
        val liveVideo = video as LiveVideo
        // A YouTube source bypasses token fetching and opens YoutubeActivity instead of the
        // player.
        if (liveVideo.hasYoutubeSource()) {
            openYoutube(liveVideo.youtubeUrl)
            return
        }
        // For live videos the fetcher is built with a LiveStreamPlayback for the same id.
        val fetcher = createTokenFetcher(true, video.videoId)
        fetcher.setCallback(LiveVideoPlayCallback(liveVideo, this, video, fetcher))
        // Kept in the shared field so launchPlayer can copy the token fields and
        // cancelPendingRequests can cancel it.
        playInfo = fetcher
        fetcher.start()
    }

    private fun playVodVideo(video: Video) {
        // On success, TokenPlayCallback uses the fetched token to request the MPD playlist.
        val fetcher = createTokenFetcher(false, video.videoId)
        fetcher.setCallback(TokenPlayCallback(fetcher, this, video))
        playInfo = fetcher
        fetcher.start()
    }

    @Synchronized
    private fun playLiveStream(video: Video) {
        cancelPendingRequests()
        // The trailer playlist is requested from the v1 base URL; PlayUrlCallback launches the
        // player when it completes.
        val playback = TrailerPlayback(BaseVideoRequest.urlResolver.v1BaseUrl, video.videoId)
        playback.setListener(PlayUrlCallback(playback, this, video))
        liveRequest = playback
        playback.start()
    }

    /**
     * Builds the "extra_player" bundle, launches the player unless already inside it, and marks
     * playback as started. The title joins episode and name, e.g. "EP1" and "Foo" give "EP1 Foo";
     * an empty episode name gives just "Foo".
     */
    private fun launchPlayer(video: Video, mpdUrl: String = "", voMpdUrl: String = "", playTraileropParam: Boolean = false, subtitles: List<KKSSubtitle>? = null) {
        val intent = Intent(context, PlayerActivity::class.java)
        val title = if (video.displayEpisodeName.isEmpty()) video.name
                    else "${video.displayEpisodeName} ${video.name}"
        val args = Bundle().apply {
            putParcelable("video", video)
            putString("video_name", title)
            putInt("video_id", video.videoId)
            putInt("title_id", video.titleId)
            putString("video_mpd_json", mpdUrl)
            putString("video_vo_mpd_json", voMpdUrl)
            putBoolean("is_avod", video.isEnabled)
            putString("avod_episode_code", "${video.asahiEpisodeCode}")
            // Trailers always start from 0; other videos resume at the saved seek offset.
            if (playTraileropParam) putLong("last_played", 0L)
            else putLong("last_played", video.status.seekOffset)
            putString("video_thumbnail", video.subtitle)
            putLong("video_duration_mills", video.durationMs)
            putInt("series_id", seriesId)
            putInt("tab_type", tabType)
            putBoolean("play_trailer", playTraileropParam)
            // Auto-play is requested only when no cast session is connected.
            putBoolean("need_to_auto_play", !KVApp.sharedComponent.isSessionConnected())
            // Token keys are written only while the shared fetcher is still set; on the offline
            // path prepareAndPlay has already cleared it, so these keys are absent.
            val tokenFetcher = playInfo
            if (tokenFetcher != null) {
                putString("play_token", tokenFetcher.requestUrl)
                putLong("token_expired", tokenFetcher.elapsedTime)
                putString("playready_license_url", tokenFetcher.errorCode)
                putString("widevine_license_url", tokenFetcher.requestId)
                putString("player_type", tokenFetcher.serverMessage)
            }
            // Without a fetcher both ids default to 0.
            putInt("player_price_id", tokenFetcher?.retryCount ?: 0)
            putInt("player_subscription_plan_id", tokenFetcher?.maxRetries ?: 0)
            putBoolean("is_live_video", video.isLive)
            putBoolean("is_hdr_video", video.hasHdr())
            // Both requests can write the same thumbnail key; when both are set, the trailer
            // request's sprite wins because it is written last.
            val ps = thumbnailRequest
            if (ps != null) putString("thumbnail_web_vtt_url", ps.getThumbnailSprite())
            val tr = liveRequest
            if (tr != null) putString("thumbnail_web_vtt_url", tr.getThumbnailSprite())
            // An empty subtitle list is treated as absent, so no key is written.
            val kks = subtitles?.takeIf { it.isNotEmpty() }
            if (kks != null) putParcelableArrayList("subtitle_list", ArrayList(kks))
        }
        intent.putExtra("extra_player", args)
        intentDecorator?.handleIntent(intent)
        // With a new task the flag is added; otherwise leftover single-player tasks are removed
        // before launching.
        if (TaskUtils.shouldUseNewTask()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            killHangingPlayerTasks()
        }
        // Inside PlayerActivity nothing is launched, yet playbackStarted is still set and
        // onStartedListener still fires.
        if (context !is PlayerActivity) {
            launcher?.launch(intent) ?: (context as Activity).startActivityForResult(intent, 2)
        }
        playbackStarted = true
        DialogFactory.cancelLoadingDialog()
        onStartedListener?.onCompleted()
    }

    private fun openYoutube(url: String) {
        val intent = Intent(context, YoutubeActivity::class.java)
        intent.putExtra("youtube_url", url)
        (context as Activity).startActivity(intent)
        // Closes every dialog, including the loading dialog, since the player path is skipped.
        KKService.getDialogNotificationManager().cancelAllDialog()
    }

    private fun showPlayUrlNotExist() {
        ToastHelper.showToast("Play url not exist", Toast.LENGTH_LONG)
    }

    /**
     * Only a forbidden status with the IP-location sub-status reaches the callback; any other
     * status is ignored here.
     */
    private fun handleTokenFetchResult(fetcher: DownloadErrorDialogHandler) {
        if (fetcher.statusType === ApiStatusType.REQUEST_FORBIDDEN) {
            when (fetcher.subStatusType) {
                ApiStatusSubType.IP_LOCATION_NOT_ALLOWED -> callback?.onIpLocationNotAllowed()
                else -> {}
            }
        }
    }

    // Removes leftover tasks that only hold a player activity
    private fun killHangingPlayerTasks() {
        try {
            // A task qualifies only if it has exactly one activity and that activity is
            // PlayerActivity; tasks without info are skipped, and any exception is logged instead
            // of thrown.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
            am.appTasks.forEach { task ->
                val info = task.taskInfo ?: return@forEach
                val singleTask = info.numActivities == 1
                val ontop = info.topActivity?.className == PlayerActivity::class.java.name
                if (singleTask && ontop) task.finishAndRemoveTask()
            }
        } catch (e: Exception) {
            Logger.w("PlaybackListener", "Unable to remove hanging player task: $e")
        }
    }

    /**
     * Runs after the live token fetch and turns the live DASH URLs into JSON objects keyed "low"
     * for the player.
     */
    private class LiveVideoPlayCallback(
        private val liveVideo: LiveVideo,
        private val listener: PlaybackListener,
        private val video: Video,
        private val tokenFetcher: DownloadErrorDialogHandler
    ) : BaseRequest.Listener() {

        override fun onCompleted() {
            var mpdJson = JSONObject()
            var voMpdJson = JSONObject()

            try {
                mpdJson.put("low", liveVideo.dashUrl)
                voMpdJson.put("low", liveVideo.dashVoUrl)
            } catch (e: JSONException) {
                Logger.e(e)
            }

            val mpdJsonStr = mpdJson.toString()
            val voMpdJsonStr = voMpdJson.toString()

            // JSONObject.toString gives at least "{}", so in practice this test fails only on an
            // empty dashUrl.
            if (TextUtils.isEmpty(liveVideo.dashUrl) || TextUtils.isEmpty(mpdJsonStr)) {
                listener.showPlayUrlNotExist()
                DialogFactory.cancelLoadingDialog()
                listener.callback?.onPlaybackFailed()
            } else {
                // The VO MPD falls back to the main JSON, e.g. an empty dashVoUrl passes the "low"
                // JSON of dashUrl for both arguments.
                listener.launchPlayer(video, mpdJsonStr, if (liveVideo.dashVoUrl.isNotEmpty() && voMpdJsonStr.isNotEmpty()) voMpdJsonStr else mpdJsonStr)
            }
        }

        override fun onStatus(statusCode: Int) {
            // Only a fetcher with requestType 2 forwards the status code; the dialog is closed
            // either way.
            if (tokenFetcher.requestType == 2) {
                listener.callback?.onPlaybackError(statusCode)
            }
            DialogFactory.cancelLoadingDialog()
        }
    }

    private class TokenPlayCallback(
        private val tokenFetcher: DownloadErrorDialogHandler,
        private val listener: PlaybackListener,
        private val video: Video
    ) : BaseRequest.Listener() {

        override fun onCompleted() {
            // The fetcher's requestUrl is used as the play token for the playlist request, which
            // is kept in the shared field so it can be cancelled and its thumbnail sprite read.
            val token = tokenFetcher.requestUrl
            thumbnailRequest = PlaylistSource(BaseVideoRequest.urlResolver, token).also { request ->
                request.setListener(MpdFetchCallback(request, listener, video))
            }
            thumbnailRequest?.start()
        }

        override fun onStatus(statusCode: Int) {
            if (tokenFetcher.requestType == 2) {
                listener.callback?.onPlaybackError(statusCode)
            }
            // After the optional status callback, a forbidden IP location is reported separately.
            listener.handleTokenFetchResult(tokenFetcher)
            DialogFactory.cancelLoadingDialog()
        }

        /**
         * Second step of on-demand playback: an empty MPD URL fails with a toast and
         * onPlaybackFailed, otherwise the player opens with both MPD URLs and the playlist's
         * subtitles.
         */
        private class MpdFetchCallback(
            private val playlist: PlaylistSource,
            private val listener: PlaybackListener,
            private val video: Video
        ) : BaseRequest.Listener() {

            override fun onCompleted() {
                if (playlist.mpdUrl.isEmpty()) {
                    listener.showPlayUrlNotExist()
                    DialogFactory.cancelLoadingDialog()
                    listener.callback?.onPlaybackFailed()
                } else {
                    listener.launchPlayer(video, playlist.mpdUrl, playlist.androidMpdUrl, subtitles = playlist.getSubtitles())
                }
            }

            override fun onStatus(statusCode: Int) {
                DialogFactory.cancelLoadingDialog()
                // Any status from the playlist request counts as a failure.
                listener.callback?.onPlaybackFailed()
            }
        }
    }

    /**
     * Handles the trailer playlist; it launches with the trailer flag, so last_played is 0. An
     * empty MPD URL shows only a toast and reports nothing to the callback.
     */
    private class PlayUrlCallback(
        private val trailer: TrailerPlayback,
        private val listener: PlaybackListener,
        private val video: Video
    ) : BaseRequest.Listener() {

        override fun onCompleted() {
            if (trailer.mpdUrl.isEmpty()) {
                listener.showPlayUrlNotExist()
                DialogFactory.cancelLoadingDialog()
            } else {
                listener.launchPlayer(video, trailer.mpdUrl, trailer.androidMpdUrl, true)
            }
        }

        override fun onStatus(statusCode: Int) {
            // A status from the trailer request only closes the dialog.
            DialogFactory.cancelLoadingDialog()
        }
    }

    companion object {
        // In-flight requests are shared so that any listener can cancel them
        private var playInfo: RequestDialogController? = null
        private var thumbnailRequest: PlaylistSource? = null
        private var liveRequest: TrailerPlayback? = null
        private var castDialog: DemonstrationVideoPlayback? = null

        /**
         * Live fetchers also carry a LiveStreamPlayback for the video; both kinds pass false as
         * the second argument.
         */
        fun createTokenFetcher(isLive: Boolean, videoId: Int): DownloadErrorDialogHandler =
            if (isLive) DownloadErrorDialogHandler(videoId, false, LiveStreamPlayback(videoId))
            else DownloadErrorDialogHandler(videoId, false)
    }
}
