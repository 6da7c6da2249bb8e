/*
 * Handles play taps from activities and fragments: most entries record the tap through
 * ReproEventTracker or AnalyticsTracker, then either open the login page or call a
 * PlaybackListener's onClick. The listener's intentDecorator is wired to onPlayerResult or
 * putOriginalTabType, which act on the intents it passes in.
 */
package app.analytics

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import analytics.repro.ReproEventTracker
import app.prefs.SettingsPrefs
import app.util.DeviceUtils
import app.util.NetworkUtils
import app.video.detail.LocalizedText
import clicklisteners.PlaybackListener
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Video
import ui.item.IntentHandler

object VideoPlayerNavigation {

    @JvmStatic
    fun playVideo(
        activity: Activity,
        video: Video,
        actionTitle: LocalizedText,
        launcher: ActivityResultLauncher<Intent>
    ) {
        ReproEventTracker.trackPlayButton(video, actionTitle(activity))
        // No playback starts here; after tracking, the login page opens through the caller's
        // launcher.
        DeviceUtils.startLoginPage(activity, launcher)
    }

    @JvmStatic
    fun playVideoOrExit(
        activity: Activity,
        video: Video,
        seriesId: Int,
        originalTabType: Int,
        actionTitle: LocalizedText
    ) {
        val listener = PlaybackListener(activity, video, seriesId, originalTabType, false).apply {
            intentDecorator = IntentHandler { intent -> onPlayerResult(activity, intent) }
        }
        val isDownloaded = DownloadService.downloadManager.isDownloaded(video.videoId)
        // A downloaded video plays offline; with neither a download nor a network connection the
        // activity is finished instead of playing.
        if (isDownloaded || NetworkUtils.isNetworkConnected(activity)) {
            AnalyticsTracker.trackAction(
                activity,
                null,
                "click_play_button",
                actionTitle.invoke(activity),
                video
            )
            listener.onClick(null)
        } else {
            activity.finish()
        }
    }

    fun startFragmentPlayback(
        fragment: Fragment,
        video: Video,
        actionTitle: LocalizedText
    ) {
        ReproEventTracker.trackPlayButton(video, actionTitle(fragment.requireContext()))
        // Unlike playVideo, the login page is started without a launcher.
        DeviceUtils.startLoginPage(fragment.requireContext())
    }

    @JvmStatic
    fun putOriginalTabType(fragment: Fragment, intent: Intent) {
        val prefs = SettingsPrefs.getInstance()
        // Side effect: before tagging the intent, the current streaming quality is reset to the
        // maximum setting.
        prefs.setCurrentStreamingQuality(prefs.getMaxStreamingQuality())
        // Copies original_tab_type from the hosting activity's intent, defaulting to -1 when the
        // fragment is detached or the extra is missing.
        val originalTabType = fragment.activity?.intent?.getIntExtra("original_tab_type", -1) ?: -1
        intent.putExtra("original_tab_type", originalTabType)
    }

    @JvmStatic
    fun onPlayerResult(activity: Activity, intent: Intent) {
        // Reuses a running PlayerActivity by reloading its extra_player bundle; any other activity
        // is finished.
        if (activity is PlayerActivity) {
            activity.reloadPlayerExtras(intent.getBundleExtra("extra_player"))
        } else {
            activity.finish()
        }
    }

    fun playFromFragment(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Intent>,
        video: Video,
        seriesId: Int,
        originalTabType: Int,
        actionTitle: LocalizedText,
        source: DetailSource,
        trackAnalytics: Boolean = true
    ) {
        // Episode and related-item sources report a distinct action name; every other source
        // reports click_play_button.
        val action = when (source) {
            DetailSource.EPISODE, DetailSource.RELATION -> "click_episode_play_button"
            else -> "click_play_button"
        }
        val currentTabType = if (originalTabType != -1) {
            originalTabType
        } else {
            -1
        }
        // trackAnalytics only gates AnalyticsTracker; the Repro event below is sent on every call.
        if (trackAnalytics) {
            AnalyticsTracker.trackAction(
                fragment.activity,
                fragment,
                action,
                actionTitle(fragment.requireContext()),
                video,
                AnalyticsTracker.buildTabVariables(currentTabType)
            )
        }
        ReproEventTracker.trackPlayButton(video, actionTitle(fragment.requireContext()))
        PlaybackListener(
            fragment.requireContext(),
            video,
            seriesId,
            currentTabType,
            false
        ).apply {
            // Playback is started through the caller's launcher, and putOriginalTabType adjusts
            // each intent the listener decorates.
            this.launcher = launcher
            intentDecorator = IntentHandler {
                putOriginalTabType(fragment, it)
            }
        }.onClick(null)
    }
}
