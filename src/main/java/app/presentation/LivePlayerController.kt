/*
 * Watches a live stream's player and decides when to close it or offer recovery by looking the
 * live video up again. Player state and buffering callbacks arm or cancel a 30-second delayed
 * check on a Handler. When the check runs, it fetches the video and either finishes the activity
 * because the event is over or arms itself again. A network error runs the same lookup, writes
 * fresh DASH links into the player bundle and shows an error dialog whose listener reloads the
 * player or opens the YouTube source. Both lookups share one Job, so starting one cancels the
 * other, and the activity is held only through a weak reference.
 */
package app.presentation

import android.os.Handler
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.toolkit.utils.KKDebug
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.library.api.data.live_stream.toLiveVideo
import app.analytics.DialogStack
import app.dialog.DialogFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class LivePlayerController(playerActivity: PlayerActivity) {
    /**
     * Posts checkEventRunnable on the looper of the thread that builds this controller;
     * cancelCheckEventStatus removes it by the same instance.
     */
    private val handler = Handler()
    private val activityRef = WeakReference<PlayerActivity>(playerActivity)
    /**
     * Last value given to onPlayerStateChanged. It starts at 0, so the first state 2 schedules a
     * check only if buffering has already reported 4.
     */
    private var currentState = 0
    /**
     * Last value given to onPlayerBufferingChanged, read when state 2 arrives.
     */
    private var previousState = 6
    /**
     * Set when a check is posted and stays set while its lookup runs; it is cleared again only on
     * a failed lookup, on a still-live result or by cancelCheckEventStatus.
     */
    private var checkScheduled = false
    /**
     * Saved when an error dialog gets retryListener and read later by that dialog's positive
     * button.
     */
    private var youtubeUrl = ""
    /**
     * Parent of every lookup coroutine; cancelChildren stops running lookups while the scope stays
     * usable for later launches.
     */
    private val job = Job()
    /**
     * The Main dispatcher keeps flag writes and activity calls on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private val finishListener = ExitDialogListener()
    private val retryListener = RetryDialogListener()

    fun cancelCheckEventStatus() {
        KKDebug.i(TAG, "remove check live end runnable")
        // Only drops a check that has not fired yet; a lookup already launched keeps running until
        // release or another lookup cancels it.
        handler.removeCallbacks(checkEventRunnable)
        checkScheduled = false
    }

    fun release() {
        cancelCheckEventStatus()
        job.cancelChildren()
    }

    fun handleNetworkError(errorCode: Int) {
        // Returns without doing anything if the activity is gone; the id is read before launching.
        val activity = activityRef.get() ?: return
        val vid = activity.videoId
        // Cancels any lookup from checkLiveEnd or from an earlier error, so only one result acts
        // on the activity.
        job.cancelChildren()

        scope.launch {
            val videoResult = AppServiceLocator.getDataRepository().getLiveVideo(vid)

            // A failed lookup closes the player and clears the flag, so no check counts as
            // pending.
            if (videoResult is ApiErrorResponse) {
                checkScheduled = false
                activity.finish()
                return@launch
            }

            // Any other response that is not a success is ignored, and the player and flag stay as
            // they are.
            if (videoResult !is ApiSuccessResponse) return@launch

            val liveVideo = videoResult.body.toLiveVideo()
            // The forced end is tested before the publish end; either one closes the player
            // without a dialog.
            when {
                liveVideo.hasEndedAt() -> {
                    KKDebug.i(TAG, "Live event is force to ended: " + liveVideo.id)
                    activity.finish()
                }

                liveVideo.isPublishEnded -> {
                    KKDebug.i(TAG, "Live event is ended: " + liveVideo.id)
                    activity.finish()
                }

                else -> {
                    // Each link is wrapped as a one-entry JSON object under the key low; for
                    // example, a dashUrl of abc gives {"low":"abc"}.
                    val videoLinks = JSONObject()
                    val videoMpdJson = JSONObject()
                    try {
                        videoLinks.put("low", liveVideo.dashUrl)
                        videoMpdJson.put("low", liveVideo.dashVoUrl)
                    } catch (exception: JSONException) {
                        // If a put fails, that object is left without its entry, and the failure
                        // is only logged.
                        KKDebug.e(exception)
                    }

                    val defaultUrl = videoLinks.toString()
                    val voLink = videoMpdJson.toString()

                    when {
                        // With no main DASH link there is nothing to reload, so the player closes.
                        liveVideo.dashUrl.isEmpty() || defaultUrl.isEmpty() -> {
                            KKDebug.i(TAG, "LiveVideo url is empty")
                            activity.finish()
                        }

                        // With no VO link, both bundle keys receive the main links JSON.
                        liveVideo.dashVoUrl.isEmpty() || voLink.isEmpty() -> {
                            val bundle = activity.playerBundle
                            bundle.putString("video_mpd_json", defaultUrl)
                            bundle.putString("video_vo_mpd_json", defaultUrl)

                            // Positive opens YouTube when the video has a YouTube source, and
                            // otherwise reloads the player from the refreshed bundle. Cancel and
                            // negative finish the activity in both cases.
                            val listener =
                                DialogStack.DialogListenerWrapper(
                                    activity.dialogManager,
                                    if (liveVideo.hasYoutubeSource()) {
                                        // Stored before the dialog shows because
                                        // RetryDialogListener reads this field, not the video.
                                        youtubeUrl = liveVideo.youtubeUrl
                                        retryListener
                                    } else {
                                        finishListener
                                    },
                                )
                            val dialog =
                                DialogFactory.createPlaybackErrorDialogByCode(
                                    errorCode,
                                    listener,
                                )
                            activity.showDialogWithListener(dialog, listener)
                        }

                        else -> {
                            // Both links are present, so each bundle key gets its own JSON.
                            val bundle = activity.playerBundle
                            bundle.putString("video_mpd_json", defaultUrl)
                            bundle.putString("video_vo_mpd_json", voLink)

                            val listener =
                                DialogStack.DialogListenerWrapper(
                                    activity.dialogManager,
                                    if (liveVideo.hasYoutubeSource()) {
                                        youtubeUrl = liveVideo.youtubeUrl
                                        retryListener
                                    } else {
                                        finishListener
                                    },
                                )
                            val dialog = DialogFactory.createPlaybackErrorDialogByCode(errorCode, listener)
                            activity.showDialogWithListener(dialog, listener)
                        }
                    }
                }
            }
        }
    }

    /**
     * State 2 arms a check only when the last buffering value was 4 or the prior state was 3; any
     * other state cancels it. For example, states 3 then 2 schedule one 30 s check, but states 1
     * then 2 do not unless buffering last reported 4.
     */
    fun onPlayerStateChanged(state: Int) {
        when (state) {
            2 -> if (previousState == 4 ||
                currentState == 3
            ) {
                scheduleCheckEventStatus2()
            }

            else -> cancelCheckEventStatus()
        }
        // Saved after the branch, so the test above sees the state from before this call.
        currentState = state
    }

    /**
     * Cancels a pending check only while the state is 2, then records the value for the next
     * state-2 test.
     */
    fun onPlayerBufferingChanged(state: Int) {
        if (currentState == 2) {
            cancelCheckEventStatus()
        }
        previousState = state
    }

    /**
     * At most one check is pending. The flag blocks a second post until cancelCheckEventStatus,
     * a failed lookup or a check that finds the event still live clears it.
     */
    fun scheduleCheckEventStatus2() {
        if (checkScheduled) {
            KKDebug.i(TAG, "scheduleCheckEventStatus() already post")
            return
        }
        KKDebug.i(TAG, "scheduleCheckEventStatus() post runnable")
        // 30000 ms means the lookup starts 30 s after this post.
        handler.postDelayed(checkEventRunnable, 30000L)
        checkScheduled = true
    }

    /**
     * Opens the link through launchYoutube and cancels every dialog in the KKService notification
     * manager. Nothing happens if the activity is gone.
     */
    fun showPlaybackError(url: String) {
        activityRef.get()?.run {
            launchYoutube(url)
            KKService.getDialogNotificationManager().cancelAllDialog()
        }
    }

    /**
     * Kept as one instance so that removeCallbacks matches what postDelayed queued.
     */
    private val checkEventRunnable: Runnable = Runnable { checkLiveEnd() }

    /**
     * Finishes the activity on cancel or negative. On positive it reloads the player with the
     * bundle that handleNetworkError just filled.
     */
    inner class ExitDialogListener : KKDialogPostExecutionListener() {
        override fun onCancel() {
            activityRef.get()?.finish()
        }

        override fun onNegative() {
            activityRef.get()?.finish()
        }

        override fun onPositive() {
            activityRef.get()?.run {
                reloadPlayerExtras(playerBundle)
            }
        }
    }

    /**
     * Same as ExitDialogListener for cancel and negative, but positive leaves for the saved
     * YouTube link instead of reloading.
     */
    inner class RetryDialogListener : KKDialogPostExecutionListener() {
        override fun onCancel() {
            activityRef.get()?.finish()
        }

        override fun onNegative() {
            activityRef.get()?.finish()
        }

        override fun onPositive() {
            showPlaybackError(youtubeUrl)
        }
    }

    /**
     * Runs from the Handler 30 s after scheduling. It performs the same lookup as
     * handleNetworkError but never shows a dialog.
     */
    private fun checkLiveEnd() {
        val activity = activityRef.get() ?: return
        val vid = activity.videoId
        job.cancelChildren()
        scope.launch {
            val videoResult = AppServiceLocator.getDataRepository().getLiveVideo(vid)

            if (videoResult is ApiErrorResponse) {
                checkScheduled = false
                activity.finish()
                return@launch
            }
            if (videoResult !is ApiSuccessResponse) return@launch
            val liveVideo = videoResult.body.toLiveVideo()
            when {
                liveVideo.hasEndedAt() -> {
                    KKDebug.i(TAG, "Live event is force to end " + liveVideo.id)
                    activityRef.get()?.finish()
                }

                liveVideo.isPublishEnded -> {
                    KKDebug.i(TAG, "Live event is end " + liveVideo.id)
                    activityRef.get()?.finish()
                }

                else -> {
                    KKDebug.i(TAG, "Live event not end yet")
                    // The flag is cleared first because scheduleCheckEventStatus2 returns early
                    // while it is set. This keeps polling every 30 s until the event ends or a
                    // lookup fails.
                    checkScheduled = false
                    scheduleCheckEventStatus2()
                }
            }
        }
    }

    companion object {
        val TAG: String = LivePlayerController::class.java.simpleName
    }
}
