/*
 * A lazily created singleton whose constructor registers one DownloadManager listener, tying the
 * DownloadService and the status-bar notifications to download events. When a download is added,
 * it starts the service in the way the SDK level needs and builds the ongoing notification. Each
 * percent change then posts an updated progress notification. onDownloadUpdated stops the service,
 * removes the progress notification and posts a completion notification under a separate id.
 * Queued, completed and stop events only stop the service. progressBuilder is the shared state:
 * each added download replaces it, and progress arriving before any add is logged and dropped.
 */
package app.cooperation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.brivalor.video.DownloadService;
import com.brivalor.video.KVAppBase;

import clicklisteners.DownloadListClickListener;
import app.raltenia.playback.Logger;
import app.util.PendingIntentUtils;

public class DownloadNotifier extends NotificationBase {
    private static final String TAG = "m";
    private Notification.Builder progressBuilder;

    /**
     * Private, so the holder's single instance registers the listener exactly once.
     */
    private DownloadNotifier() {
        registerListener();
    }

    public static DownloadNotifier getInstance() {
        return DownloadNotifierHolder.getInstance();
    }

    private static class DownloadNotifierHolder {
        private static final DownloadNotifier INSTANCE = new DownloadNotifier();

        private static DownloadNotifier getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        stopDownloadService();
    }

    private void registerListener() {
        final DownloadManager downloadManager = DownloadService.getDownloadManager();
        downloadManager.addListener(new DownloadManager.DownloadListener() {
            @Override
            public void onListChanged() { /* ignore */ }

            @Override
            public void onDownloadAdded(final Download download) {
                // The builder below is not posted yet; the first progress notification appears on
                // the first percent change.
                startServiceByVersion();
                showOngoingNotification(download);
                download.checkOfflineFile(new Download.ProgressListener() {
                    @Override
                    public void onProgress(final int written, final int total) { /* ignore */ }

                    @Override
                    public void onPercentChanged(final int percent) {
                        // Updates from an added download are posted only while the manager still
                        // has a current download.
                        if (downloadManager.hasCurrentDownload()) {
                            updateProgressNotification(percent);
                        }
                    }
                });
            }

            @Override
            public void onDownloadUpdated(final Download download) {
                // Cancels the progress id and posts under a separate completed id, so the done
                // notification is not removed along with the progress one.
                stopDownloadService();
                getNotificationManager().cancel(R.id.notification_status_bar_download);
                showCompletedNotification(download);
            }

            @Override
            public void onDownloadDeleted(final Download download) { /* ignore */ }

            @Override
            public void onDownloadQueued(final Download download) {
                stopDownloadService();
            }

            @Override
            public void onDownloadStarted(final Download download) {
                download.checkOfflineFile(new Download.ProgressListener() {
                    @Override
                    public void onProgress(final int written, final int total) { /* ignore */ }

                    @Override
                    public void onPercentChanged(final int percent) {
                        // Stricter than the added case: the video must still be in the manager and
                        // retryCount must be exactly 1.
                        if (isCurrentDownload()) {
                            updateProgressNotification(percent);
                        }
                    }

                    private boolean isCurrentDownload() {
                        return downloadManager.containsDownload(download.videoId) && download.retryCount == 1;
                    }
                });
            }

            @Override
            public void onCompleted() {
                stopDownloadService();
            }

            @Override
            public void onStop() {
                stopDownloadService();
            }

            @Override
            public void onError() { /* ignore */ }
        });
    }

    private void showOngoingNotification(final Download download) {
        progressBuilder = createBuilder(KVAppBase.getAppContext());
        // Ongoing with auto-cancel off, so the user cannot dismiss it and tapping does not remove
        // it.
        progressBuilder.setLargeIcon(BitmapFactory.decodeResource(KVAppBase.getAppContext().getResources(), android.R.drawable.stat_sys_download))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(download.name)
            .setContentIntent(PendingIntentUtils.createActivityPendingIntent(KVAppBase.getAppContext(), createContentIntent()))
            .setAutoCancel(false)
            .setOngoing(true);
    }

    private Intent createContentIntent() {
        return DownloadListClickListener.createIntent(KVAppBase.getAppContext());
    }

    private void showCompletedNotification(final Download download) {
        final Notification.Builder builder = createBuilder(KVAppBase.getAppContext());
        builder.setLargeIcon(BitmapFactory.decodeResource(KVAppBase.getAppContext().getResources(), android.R.drawable.stat_sys_download_done))
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(download.name)
            .setContentText(KVAppBase.getAppContext().getString(R.string.notification_downloaded))
            .setContentIntent(PendingIntentUtils.createActivityPendingIntent(KVAppBase.getAppContext(), createContentIntent()))
            .setAutoCancel(true);
        getNotificationManager().notify(R.id.notification_status_bar_downloaded, builder.build());
    }

    private void updateProgressNotification(final int percent) {
        if (progressBuilder == null) {
            Logger.w(TAG, "notifyDownloadProgress(), downloadProgressBuilder is null");
            return;
        }
        // Max is 100, so percent is used directly; 42 fills the text's format slot as "42%".
        progressBuilder.setProgress(100, percent, false)
            .setContentText(String.format(KVAppBase.getAppContext().getString(R.string.notification_downloading), percent + "%"));
        getNotificationManager().notify(R.id.notification_status_bar_download, progressBuilder.build());
    }

    private void sendPendingStart(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; Android 12 and later
        // require the mutability flag.
        final PendingIntent contentIntent = PendingIntent.getForegroundService(context, 0, new Intent(context, DownloadService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void startServiceByVersion() {
        final Context context = KVAppBase.getAppContext();
        // Android 12 and later start the service through a foreground-service PendingIntent, 8 to
        // 11 call startForegroundService, and older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sendPendingStart(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, DownloadService.class));
        } else {
            context.startService(new Intent(context, DownloadService.class));
        }
    }

    private void stopDownloadService() {
        final Context context = KVAppBase.getAppContext();
        context.stopService(new Intent(context, DownloadService.class));
    }
}
