/*
 * Turns video-detail button presses into analytics events and follow-up UI: purchase quality
 * dialog, preview playback, share sheet, watch-later toast, official-site link and download
 * removal. Most actions are a pair of a gate and a worker. The gate checks DeviceUtils.isDemo and,
 * in demo mode, routes to showLoginDialog. Otherwise it calls the worker with isEpisode, which is
 * true only for the EPISODE and RELATION sources. That flag picks the event name and usually
 * whether the video is attached to the event.
 */
package app.analytics

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.connectivity.DialogFactory
import app.injection.ShareBottomSheetFragment
import app.playback.ToastHelper
import app.util.DeviceUtils
import app.video.detail.ShareItem
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource
import com.brivalor.toolkit.KKService
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import clicklisteners.PlaybackListener
import clicklisteners.QualityDownloadDialog
import ui.dialog.DialogFragmentHelper

/**
 * Each public action checks DeviceUtils.isDemo first; in demo mode it shows the shared demo
 * dialog and logs no event.
 */
object VideoActionHandler {

    /**
     * Has no demo check and only logs. EPISODE or RELATION sends click_episode_download_button
     * with the video attached; any other source sends click_download_button with no video.
     */
    fun trackDownloadClick(fragment: Fragment, video: Video, source: DetailSource) {
        val eventName: String
        val taggedVideo: Video?

        if (source == DetailSource.EPISODE || source == DetailSource.RELATION) {
            eventName = "click_episode_download_button"
            taggedVideo = video
        } else {
            eventName = "click_download_button"
            taggedVideo = null
        }

        AnalyticsTracker.trackAction(
            fragment.activity,
            fragment,
            eventName,
            null,
            taggedVideo
        )
    }

    /**
     * No analytics event is logged on this path, in either mode.
     */
    fun openOfficialSite(fragment: Fragment, officialSiteUrl: String) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForDownload()
        } else {
            showOfficialSiteDialog(fragment, officialSiteUrl)
        }
    }

    fun showOfficialSiteDialog(fragment: Fragment, url: String) {
        // Like every dialog here, it is queued on KKService's dialog notification manager rather
        // than shown from the fragment.
        val dlg = DialogFactory.createGotoExternalWebsiteDialog(fragment.activity, url)
        KKService.getDialogNotificationManager().addDialog(dlg)
    }

    fun showLoginDialogForDownload() {
        showLoginDialog()
    }


    fun previewVideo(fragment: Fragment, launcher: ActivityResultLauncher<Intent>, actionType: Int, video: Video, source: DetailSource) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForPreview()
        } else {
            launchPreview(fragment, launcher, actionType, video, source == DetailSource.EPISODE || source == DetailSource.RELATION)
        }
    }

    fun launchPreview(
        fragment: Fragment,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        actionType: Int,
        video: Video,
        isEpisode: Boolean
    ) {
        // The event is logged before playback starts, and the video is attached for both event
        // names, unlike the download and watch-later events.
        val eventName = if (isEpisode) "click_episode_preview_button" else "click_preview_button"

        AnalyticsTracker.trackAction(fragment.activity, fragment, eventName, null, video)

        // The launcher is assigned inside apply, so it is already set when onClick(null) runs the
        // playback.
        PlaybackListener(fragment.requireContext(), video, -1, actionType, true).apply {
            launcher = activityResultLauncher
        }.onClick(null)
    }

    fun showLoginDialogForPreview() {
        showLoginDialog()
    }

    fun shareVideo(
        fragment: Fragment,
        video: Video,
        shareItems: List<ShareItem>,
        shareName: String,
        shareUrl: String,
        source: DetailSource,
        series: Series?
    ) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForShare()
        } else {
            val isEpisode = source == DetailSource.EPISODE || source == DetailSource.RELATION
            showShareDialog(fragment, video, shareItems, shareName, shareUrl, isEpisode, series )
        }
    }

    fun showShareDialog(
        fragment: Fragment,
        video: Video,
        items: List<ShareItem>,
        deepLine: String,
        hidePoint: String,
        isEpisode: Boolean,
        series: Series?
    ) {
        val eventName = if (isEpisode) "click_episode_share_button" else "click_share_button"
        // Only episode shares attach the video; other shares log the event with null.
        AnalyticsTracker.trackAction(fragment.activity, fragment, eventName, null, if (isEpisode) video else null)

        val shareItems = items.map { shareItem ->
            shareItem.toShareContent(fragment.requireContext())
        }.toMutableList()
        // The shareName and shareUrl given to shareVideo arrive here as deepLine and hidePoint and
        // go straight to the sheet, together with the video, the series and the episode flag.
        val shareSheet = ShareBottomSheetFragment.newInstance(deepLine, hidePoint, video, series, isEpisode)
        // The tag is the sheet's class simple name, so every share sheet is shown under the same
        // tag.
        DialogFragmentHelper.showDialogReplacingTag(shareSheet, fragment.parentFragmentManager, ShareBottomSheetFragment::class.java.simpleName)
    }

    fun showLoginDialogForShare() {
        showLoginDialog()
    }


    /**
     * Every showLoginDialogFor wrapper ends here, and the dialog it queues is DialogFactory's
     * demo-function-disabled dialog.
     */
    fun showLoginDialog() {
        val dialog = DialogFactory.createDemoFunctionDisabledDialog()
        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    fun showLoginDialogForPurchase() {
        showLoginDialog()
    }

    fun openPurchase(fragment: Fragment, video: Video, source: DetailSource) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForPurchase()
        } else {
            val isEpisode = source == DetailSource.EPISODE || source == DetailSource.RELATION
            openPurchaseDialog(fragment, video, isEpisode)
        }
    }

    fun openPurchaseDialog(fragment: Fragment, video: Video, isEpisode: Boolean) {
        // The background data restriction check runs first. The quality dialog is then opened by
        // calling its onClick(null) directly, and no analytics event is logged on this path.
        DataSaverHelper.checkBackgroundDataRestriction(fragment.activity, 1)
        QualityDownloadDialog(fragment.activity, fragment, video, isEpisode).onClick(null)
    }

    fun confirmRemoveDownload(fragment: Fragment, downloadId: Int) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForRemoveDownload()
        } else {
            showRemoveDownloadDialog(fragment, downloadId)
        }
    }

    fun showRemoveDownloadDialog(fragment: Fragment, downloadId: Int) {
        // The removal and its toast are wrapped in a Runnable handed to the delete dialog, so
        // nothing is removed when the dialog is built, only when that Runnable is run.
        val deleteDownloadTask = Runnable {
            DownloadService.downloadManager.removeDownloadById(downloadId)
            ToastHelper.showToast(fragment.getString(R.string.remove_from_download), 0)
        }

        val dialog = DialogFactory.createDeleteDialog(fragment.requireContext(), deleteDownloadTask)
        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    fun showLoginDialogForRemoveDownload() {
        showLoginDialog()
    }

    fun confirmDeleteDownload(fragment: Fragment, downloadId: Int) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForDeleteDownload()
        } else {
            showDeleteDownloadDialog(fragment, downloadId)
        }
    }

    fun showDeleteDownloadDialog(fragment: Fragment, downloadId: Int) {
        // Unlike the remove path, this asks through the downloading action dialog and cancels the
        // download still in progress (removeDownloadById takes only a downloaded one), with the same toast text.
        val deleteDownloadTask = Runnable {
            DownloadService.downloadManager.cancelDownloadWithCallback(downloadId)
            ToastHelper.showToast(fragment.getString(R.string.remove_from_download), 0)
        }

        val dialog = DialogFactory.createDownloadingActionDialog(fragment.activity, deleteDownloadTask)

        KKService.getDialogNotificationManager().addDialog(dialog)
    }

    fun showLoginDialogForDeleteDownload() {
        showLoginDialog()
    }

    /**
     * isAdded is the state the caller has already reached. This path only logs and picks a toast;
     * it does not change any watch-later list itself.
     */
    fun toggleWatchLater(fragment: Fragment, video: Video, isAdded: Boolean, source: DetailSource) {
        if (DeviceUtils.isDemo) {
            showLoginDialogForWatchLater()
        } else {
            val isEpisode = source == DetailSource.EPISODE || source == DetailSource.RELATION
            showWatchLaterToast(fragment, video, isAdded, isEpisode)
        }
    }

    fun showWatchLaterToast(fragment: Fragment, video: Video, isAdded: Boolean, isEpisode: Boolean) {
        val eventName: String
        val taggedObject: Video?

        if (isEpisode) {
            eventName = "click_episode_watchlater_button"
            taggedObject = video
        } else {
            eventName = "click_watchlater_button"
            taggedObject = null
        }

        AnalyticsTracker.trackAction(fragment.activity, fragment, eventName, null, taggedObject)

        // True shows added_to_my_page, and false shows removed_from_my_page.
        if (isAdded) {
            ToastHelper.showToast(fragment.getString(R.string.added_to_my_page), 0)
        } else {
            ToastHelper.showToast(fragment.getString(R.string.removed_from_my_page), 0)
        }
    }

    fun showLoginDialogForWatchLater() {
        showLoginDialog()
    }
}
