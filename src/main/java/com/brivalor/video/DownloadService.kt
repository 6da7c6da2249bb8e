/*
 * Keeps downloads running in a started, never bound, Android service. Each start request clears
 * the download manager's cache and then promotes the service to the foreground with a
 * notification. Tapping that notification opens the download list through the intent from
 * createLaunchIntent. The companion object holds the download helpers that other code uses
 * directly, and the remaining lifecycle callbacks only log before calling the superclass.
 */
package com.brivalor.video

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.cooperation.DownloadManager
import app.cooperation.DownloadNetworkController
import app.cooperation.NotificationBase
import app.download.DownloadListManager
import app.util.PendingIntentUtils
import clicklisteners.DownloadListClickListener
import com.lanretix.android.raltenia.R
import app.raltenia.playback.Logger

class DownloadService : Service() {

    fun createLaunchIntent() = DownloadListClickListener.createIntent(this)

    fun showForegroundNotification() {

        val builder = NotificationBase.createNotificationBuilder(this)
        // From Android 12 (S) on, FOREGROUND_SERVICE_IMMEDIATE asks the system to show the
        // notification at once instead of deferring it. The else branch sets the same icon, title,
        // auto-cancel and tap action without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(
                Notification.FOREGROUND_SERVICE_IMMEDIATE
            )
                .setSmallIcon(R.drawable.notification_status_bar_download)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.notification_foreground_service_title))
                .setContentIntent(
                    PendingIntentUtils.createActivityPendingIntent(
                        this,
                        createLaunchIntent()
                    )
                )
        } else {
            builder.setSmallIcon(R.drawable.notification_status_bar_download)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.notification_foreground_service_title))
                .setContentIntent(
                    PendingIntentUtils.createActivityPendingIntent(
                        this,
                        createLaunchIntent()
                    )
                )
        }

        // Debug trace only; the activity count does not affect the notification.
        Logger.debug("KVAppBase.getCurrentActivityNumber(): ${KVAppBase.getActivityCount()}")

        // 透過startForeground來用轉化成前景service
        try {
            Logger.debug("${tag}startForeground")
            // A fixed resource id is used as the notification id, so repeated start requests
            // replace the existing notification rather than stacking new ones.
            startForeground(
                R.id.notification_status_bar_download,
                builder.build()
            )
        } catch (e: Exception) {
            // The exception is logged and swallowed, so the service keeps running without
            // foreground status. On newer Android versions startForeground can throw when the app
            // is in the background.
            Logger.error("Unable to start foreground: ${e.message}")

        }
    }

    /**
     * Returning null means clients cannot bind, so the service runs only through start requests.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        Logger.log(tag, "DownloadService, onCreate()")
        super.onCreate()
    }

    /**
     * Runs on every start request, including repeats while the service is already running, so the
     * cache is cleared each time. The superclass's default result sets the restart behaviour.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downloadManager.clearCache()
        showForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Logger.log(tag, "DownloadService, onDestroy()")
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.log(tag, "DownloadService, onTaskRemoved()")
        super.onTaskRemoved(rootIntent)
    }

    /**
     * These are static, process-wide instances shared with callers outside the service, and they
     * exist whether or not the service is running. downloadListManager is a var, so callers may
     * replace it.
     */
    companion object {
        private val tag = DownloadService::class.java.simpleName
        @JvmStatic
        var downloadListManager: DownloadListManager = DownloadListManager()
        @JvmStatic
        val downloadManager: DownloadManager = DownloadManager()
        @JvmStatic
        val downloadNetworkController: DownloadNetworkController = DownloadNetworkController()
    }
}
