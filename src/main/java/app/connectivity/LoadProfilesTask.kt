/*
 * Listener that runs once an earlier request completes. It fetches the playlist for the error
 * handler's request URL and builds a Download from the first parsed profile's MPD path. It then
 * starts a playlist-file request for the profile that matches the user's pick in the adapter. Both
 * nested requests are stored on DialogFactory fields before they start, and each of their
 * completion and status callbacks dismisses the quality dialog. If the outer request ends with a
 * status result instead, the video is recorded and the download-limit dialog may be shown.
 */
package app.connectivity

import android.app.Activity
import android.widget.AdapterView
import api.request.DownloadRecordRequest
import app.analytics.DownloadErrorDialogHandler
import app.dialog.DialogFactory as AppDialogFactory
import app.net.BaseRequest
import app.playback.ToastHelper
import app.playback2.PlaylistFilePlayback
import app.playback2.PlaylistSource
import clicklisteners.DownloadListClickListener
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Profile
import com.brivalor.video.library.objects.content.Video

//region LoadProfilesTask — 完成後載入 Profile 並開始下載
class LoadProfilesTask(
    val errorHandler: DownloadErrorDialogHandler,
    val video: Video,
    val profiles: ArrayList<Profile>,
    val view: AdapterView<*>,
    val index: Int,
    val activity: Activity,
) : BaseRequest.Listener() {
    override fun onCompleted() {
        // The playlist source and the later file request both use the error handler's request URL.
        val playlistSource = PlaylistSource(errorHandler.getRequestUrl())
        playlistSource.setListener(object : BaseRequest.Listener() {
            override fun onCompleted() {
                DialogFactory.dismissQualityDialog()
                // Goes ahead if either MPD URL is present; when both are, the Android one is the
                // one parsed below.
                if (playlistSource.getMpdUrl().isNotEmpty() || playlistSource.getAndroidMpdUrl().isNotEmpty()) {
                    val download = Download(video, errorHandler.getRetryCount(), errorHandler.getMaxRetries())
                    val firstProfile = if (playlistSource.getAndroidMpdUrl().isEmpty()) {
                        // Only element 0 is used, so parseProfiles must return at least one
                        // profile or the indexing throws.
                        Profile.parseProfiles(playlistSource.getMpdUrl())[0]
                    } else {
                        Profile.parseProfiles(playlistSource.getAndroidMpdUrl())[0]
                    }
                    // Removes every "_<type>" from the URL to get the base MPD path. For example,
                    // "dir/clip_hd.mpd" with type "hd" becomes "dir/clip.mpd".
                    download.mpdPath =
                        firstProfile.url.replace(
                            "_" + firstProfile.getType(),
                            ""
                        )
                    for (profile in profiles) {
                        // Matches on type against the adapter item at index, which must be a
                        // Profile or the cast throws; the first match wins.
                        if (profile.type == (view.adapter.getItem(index) as Profile).type) {
                            val downloadDirectory = DownloadService.downloadManager.getDownloadDirectory(download)
                            val substring = download.mpdPath.substring(
                                download.mpdPath.lastIndexOf("/") + 1
                            )
                            // Local target path is the download directory followed by the MPD file
                            // name, e.g. directory + "clip.mpd".
                            val str = "$downloadDirectory$substring"
                            // The byte total comes from the matched profile, not from the first
                            // parsed profile.
                            download.setBytesTotal(profile.size)
                            // Stored in DialogHelper before start, so playlistFileRequest holds this
                            // request on the next line.
                            DialogFactory.playlistFileRequest = (
                                PlaylistFilePlayback(profile.url, errorHandler.getRequestUrl(), str, 0).apply {
                                    setListener(object : BaseRequest.Listener() {
                                        override fun onCompleted() {
                                            DialogFactory.dismissQualityDialog()
                                            // The trailing lambda queues a download-limit dialog
                                            // whose positive button opens the download list.
                                            DownloadService.downloadManager.addDownload(download) {
                                                KKService.getDialogNotificationManager().addDialog(
                                                    AppDialogFactory.createDownloadLimitDialog(
                                                        object : KKDialogPostExecutionListener() {
                                                            override fun onPositive() {
                                                                DownloadListClickListener(activity).onClick(null)
                                                            }
                                                        }
                                                    )
                                                )
                                            }
                                        }

                                        // A status result only dismisses the dialog; addDownload
                                        // is not called.
                                        override fun onStatus(status: Int) {
                                            DialogFactory.dismissQualityDialog()
                                        }
                                    })
                                }
                            )
                            DialogFactory.playlistFileRequest?.start()
                            // Returning after the first match means at most one file request
                            // starts; if no type matches, nothing starts.
                            return
                        }
                    }
                } else {
                    // When neither MPD URL is present, only a toast is shown and no Download is
                    // built.
                    ToastHelper.showToast("Play url not exist", 1)
                }
            }

            override fun onStatus(status: Int) {
                DialogFactory.dismissQualityDialog()
            }
        })
        // Registered before start, so playlistRequest holds this source.
        DialogFactory.playlistRequest = playlistSource
        DialogFactory.playlistRequest?.start()
        // The quality dialog is dismissed right after the playlist request starts, as well as in
        // its callbacks.
        DialogFactory.dismissQualityDialog()
    }

    override fun onStatus(status: Int) {
        // On a status result the video is recorded through DownloadRecordRequest and no playlist
        // is fetched.
        DownloadRecordRequest(video.videoId).start()
        DialogFactory.dismissQualityDialog()
        val dt = DialogFactory.currentDownloadTask
        // The limit dialog appears only when a current download task exists and its request type
        // is 5.
        if (dt != null && dt.getRequestType() == 5) {
            KKService.getDialogNotificationManager().addDialog(
                AppDialogFactory.createDownloadLimitDialog(object : KKDialogPostExecutionListener() {
                    override fun onPositive() {
                        DownloadListClickListener(activity).onClick(null)
                    }
                })
            )
        }
    }
}
//endregion
