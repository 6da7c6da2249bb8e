/*
 * Deletes two stored DRM files, then renews licenses for downloaded videos on a background thread
 * and records success in DrmLicensePrefs. For each selected download, the worker thread posts MPD
 * parsing to the UI thread. A successful parse leads to a playback-token request, and a successful
 * token request configures a player and starts its DRM setup. The player's listener marks the
 * video as renewed. Each path ends by counting down a shared CountDownLatch, which the worker
 * thread awaits before it reads the per-video success map. The task reports true only when file
 * deletion and every renewal succeed.
 */
package app.raltenia.playback

import android.app.Activity
import android.os.AsyncTask
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap
import app.analytics.DownloadErrorDialogHandler
import app.cast.ExoVideoPlayer
import app.download.DownloadListManager
import app.net.BaseRequest
import app.playback.PlaybackTokenParams
import app.prefs.DrmLicensePrefs
import app.stream.MpdParser
import app.util.DeviceUtils
import app.util.NetworkUtils
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.brivalor.video.KVAppBase
import media.download.MediaDownloader
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class RenewLicenseTask(activity: Activity) : AsyncTask<Void, Void, Boolean>() {

    /**
     * Held weakly so the task does not keep the activity alive; renewLicenses gives up with false
     * once the activity has been collected.
     */
    private val activityRef = WeakReference(activity)

    /**
     * Resolved once at construction, so the later file checks need no activity reference.
     */
    private val mediaDir = (activity.filesDir).absolutePath +
        File.separator +
        "mspr"

    override fun doInBackground(vararg params: Void?): Boolean? {
        // The && chain short-circuits: if the key file cannot be deleted, the .hds file and the
        // licenses are left untouched and the task reports false.
        val isCompleted = deleteKeyFile() && deletePlayreadyFile() && renewDownloadLicenses()

        if (isCompleted) {
            // Set the renewed flags in DRMLicensePreference.
            Logger.debug(TAG, "doInBackground: set DRMLicensePreference isDrmLicenseRenewedSinceAndroidO to true")
            Logger.debug(TAG, "doInBackground: set DRMLicensePreference isDrmLicenseRenewedSince64BitSupport to true")
            // The flags are written only when all three steps succeed, which includes the case
            // where there was nothing to renew.
            val drmLicensePreference = DrmLicensePrefs()
            drmLicensePreference.setRenewedSinceAndroidO(true)
            drmLicensePreference.setRenewedSince64bitSupport(true)
        }

        return isCompleted
    }

    @WorkerThread
    fun renewDownloadLicenses(): Boolean {
        val downloadList = ArrayList<Download>()
        val downloadListManager = DownloadListManager()
        downloadListManager.loadDownloads(downloadList)

        // An empty download list counts as success, so doInBackground still sets the renewed
        // flags.
        if (downloadList.size == 0) {
            // No need to renew license because there is no download data
            Logger.debug(TAG, "There is no download video. No need to renew download video license.")
            return true
        }

        // Returning false while offline leaves the renewed flags unset for this run.
        if (!NetworkUtils.isOnline()) {
            // No need to renew the license this time
            Logger.debug(TAG, "Network is not connected. Ignores to renew the download video license this time.")
            return false
        }

        // Only downloads whose retryCount is exactly 2 go on to renewal; if none match,
        // renewLicenses gets an empty list and returns true.
        val downloadListOfExchangeKey = downloadList
            .filter { it.retryCount == 2 }

        return renewLicenses(downloadListOfExchangeKey)
    }

    @WorkerThread
    fun deleteKeyFile(): Boolean {
        val keyFile = File(mediaDir + File.separator + "keyfile.dat")

        // A missing file counts as deleted, so repeated runs do not fail at this step.
        val isKeyFileDeleted = if (keyFile.exists()) {
            keyFile.delete()
        } else {
            true
        }

        if (isKeyFileDeleted) {
            Logger.debug(TAG, "isKeyFileDeleted: $isKeyFileDeleted")
        } else {
            Logger.warn(TAG, "isKeyFileDeleted: $isKeyFileDeleted")
        }
        return isKeyFileDeleted
    }

    @WorkerThread
    fun deletePlayreadyFile(): Boolean {
        val playreadyFile = File(mediaDir + File.separator + "playready.hds")

        val isPlayreadyDeleted = if (playreadyFile.exists()) {
            playreadyFile.delete()
        } else {
            true
        }

        if (isPlayreadyDeleted) {
            Logger.debug(TAG, "isPlayreadyDeleted: $isPlayreadyDeleted")
        } else {
            Logger.warn(TAG, "isPlayreadyDeleted: $isPlayreadyDeleted")
        }
        return isPlayreadyDeleted
    }

    fun logRenewResult(isRenewLicenseSuccess: Boolean) {
        if (isRenewLicenseSuccess) {
            Logger.debug(TAG, "isRenewLicenseSuccess: $isRenewLicenseSuccess")
        } else {
            Logger.warn(TAG, "isRenewLicenseSuccess: $isRenewLicenseSuccess")
        }
    }

    @WorkerThread
    fun renewLicenses(downloadedList: List<Download>): Boolean {
        val activity = activityRef.get() ?: return false

        val videoIdAndRenewLicenseSuccessMap = ArrayMap<Int, Boolean>()
        // The latch starts with one count per download. An empty list gives a zero count, so await
        // returns at once.
        val countdownLatch = CountDownLatch(downloadedList.size)
        for (download in downloadedList) {
            // Each entry starts false, and only RenewDownloadCallback.onComplete sets it to true,
            // so a video whose flow ends any other way counts as a failure. Entries are keyed by
            // videoId.
            videoIdAndRenewLicenseSuccessMap[download.videoId] = false

            // Joins the external file path for the video id with the last segment of mpdPath:
            // "x/y/stream.mpd" gives "stream.mpd". A path with no slash is used whole, because
            // lastIndexOf returns -1 and -1 + 1 is 0.
            val mpdPathOfExternalFile = DeviceUtils.getExternalFilePath(download.videoId.toString()) +
                File.separator + download.mpdPath.substring(download.mpdPath.lastIndexOf("/") + 1)
            Logger.debug(TAG, "mpdLocalPath: $mpdPathOfExternalFile")

            // Parse the MPD on the UI thread
            val dashManager = MpdParser(mpdPathOfExternalFile)
            // The player is created and parsing is started on the UI thread, while this worker
            // thread only waits on the latch.
            activity.runOnUiThread {
                parseMpdAndRenew(activity, dashManager, countdownLatch, download, videoIdAndRenewLicenseSuccessMap)
            }
        }

        try {
            Logger.debug(TAG, "countdownLatch.await()")
            countdownLatch.await()
        } catch (e: InterruptedException) {
            Logger.error(TAG, Log.getStackTraceString(e))
        }

        for ((key, value) in videoIdAndRenewLicenseSuccessMap) {
            if (value) {
                Logger.debug(TAG, "renewDownloadVideoLicense() download video id: $key, success: $value")
            } else {
                Logger.warn(TAG, "renewDownloadVideoLicense() download video id: $key, success: $value")
            }
        }

        // Returns false at the first video that did not complete; an empty map falls through to
        // true.
        if (videoIdAndRenewLicenseSuccessMap.isNotEmpty()) {
            for (value in videoIdAndRenewLicenseSuccessMap.values) {
                if (!value) {
                    return false
                }
            }
        }

        return true
    }

    override fun onPostExecute(result: Boolean?) {
        logRenewResult(result!!)
    }

    /**
     * Listener attached to each renewal player. Only onComplete records success; the error, file
     * and manifest callbacks just release the latch.
     */
    private class RenewDownloadCallback(
        private val latch: CountDownLatch,
        private val download: Download,
        private val successMap: ArrayMap<Int, Boolean>
    ) : MediaDownloader.DownloadListener {

        override fun onDownloadError(error: Int) {
            Logger.error(TAG, "onDownloadError")
            latch.countDown()
        }

        override fun onComplete() {
            Logger.debug(TAG, "onLicenseFetchedComplete: download video id " + download.videoId)
            successMap[download.videoId] = true

            latch.countDown()
        }

        override fun onFileDownloaded(filePath: String) {
            Logger.debug(TAG, "onDownloadFileComplete: $filePath")
            latch.countDown()
        }

        override fun onManifestParsed(manifestParser: MpdParser?) {
            Logger.debug(TAG, "onMPDParseComplete: $manifestParser")
            latch.countDown()
        }
    }

    private class PlaybackTokenCallback(
        private val handler: DownloadErrorDialogHandler,
        private val download: Download,
        private val player: ExoVideoPlayer,
        private val parser: MpdParser,
        private val countdownLatch: CountDownLatch
    ) : BaseRequest.Listener() {

        /**
         * Builds request headers from the handler's requestUrl; when that URL is null, the flow
         * for this video ends as a failure by counting down.
         */
        override fun onCompleted() {
            val streamHeaders = PlaybackTokenParams.buildTokenParams(handler.requestUrl)

            Logger.debug(
                TAG,
                "Playback token for getting the license of download video id " +
                    "${download.videoId}: ${handler.requestUrl}"
            )

            if (handler.requestUrl != null) {
                // Passes the headers, the handler's requestId as manifest path and its errorCode
                // to the player, then starts DRM setup with the parsed MPD. From here the latch is
                // released only by the RenewDownloadCallback that parseMpdAndRenew added to this
                // player.
                with(player) {
                    setHeaders(streamHeaders)
                    setManifestPath(handler.requestId)
                    onLocalPathReady(handler.errorCode)
                    setupDrm(parser)
                }
            } else {
                countdownLatch.countDown()
            }
        }

        /**
         * An API error ends this video's flow as a failure without touching the success map.
         */
        override fun onStatus(errorCode: Int) {
            Logger.error(TAG, "onAPIError: $errorCode")

            countdownLatch.countDown()
        }
    }

    companion object {
        private val TAG = RenewLicenseTask::class.java.simpleName

        private fun parseMpdAndRenew(
            activity: Activity,
            mpdParser: MpdParser,
            countdownLatch: CountDownLatch,
            download: Download,
            videoIdAndRenewLicenseSuccessMap: ArrayMap<Int, Boolean>
        ) {
            // A new player is built for each download, and its listener is bound to that
            // download's entry in the success map.
            val player = ExoVideoPlayer.Factory.create(activity, "", 4)
            player.addListener(
                RenewDownloadCallback(
                    countdownLatch,
                    download,
                    videoIdAndRenewLicenseSuccessMap
                )
            )
            // Parsing runs asynchronously with the app context, and its result goes to onMpdParsed
            // together with this download's player and latch.
            mpdParser.parseAsync(KVAppBase.getAppContext()) { dashParser, parseSuccess ->
                onMpdParsed(download, countdownLatch, player, dashParser, parseSuccess)
            }
        }

        private fun onMpdParsed(
            download: Download,
            countdownLatch: CountDownLatch,
            player: ExoVideoPlayer,
            parser: MpdParser,
            parseSuccess: Boolean
        ) {
            Logger.debug(TAG, "DASHManager.parseAsync() success: $parseSuccess")

            if (parseSuccess) {
                // The handler requests the playback token for this video, and its callback carries
                // the player and parsed MPD onward.
                val handler = DownloadErrorDialogHandler(download.videoId, true)
                handler.setDialogText(download.name)
                handler.setCallback(
                    PlaybackTokenCallback(
                        handler,
                        download,
                        player,
                        parser,
                        countdownLatch
                    )
                )

                handler.start()
            } else {
                // When parsing fails, no token is requested and the video stays marked false.
                countdownLatch.countDown()
            }
        }

    }
}
