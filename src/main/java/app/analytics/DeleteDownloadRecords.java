/*
 * Deletes download records from the server, waiting until the device is online if it is not. The
 * token request runs first. When it completes, one DownloadRecordRequest per record id is queued,
 * and when the queue finishes, stored endpoints, device identity, tokens and download ids are
 * cleared. If the token request instead reports a status, the server deletion is skipped, but the
 * data is still reset and the callback still gets onSuccess.
 */
package app.analytics;

import com.lanretix.android.raltenia.receiver.NetworkOnlineReceiver;
import com.brivalor.video.KVAppBase;

import java.util.List;

import app.api.request.OneTokenRequest;
import app.dialog.TaskQueue;
import app.di2.AppService;
import api.request.DownloadRecordRequest;
import app.net.BaseRequest;
import app.prefs.DownloadIdPrefs;
import app.util.NetworkUtils;

import app.raltenia.playback.Logger;

/**
 * 下載紀錄同步刪除
 */
public class DeleteDownloadRecords {
    public static final String TAG = "j";
    /**
     * Static, so it is shared by every instance. It is set to true when a deletion starts and back
     * to false only in deleteFromServer's completion callback.
     */
    public static boolean deleteInProgress;

    public interface DeleteCallback {
        void onSuccess();
        void onFailure();
    }

    public void deleteDownloadRecords(final List<String> downloadRecords, final DeleteCallback callback) {
        Logger.e(TAG, "Executes delete server download record process ...");
        // Set before the offline check so that isDeleteInProgress is already true while waiting
        // for the network.
        deleteInProgress = true;
        if (isOffline()) {
            Logger.e(TAG, "In offline mode, registers network online receiver to execute delete download record when online.");
            final NetworkOnlineReceiver receiver = new NetworkOnlineReceiver();
            receiver.setOnlineRunnable(new Runnable() {
                @Override
                public void run() {
                    // Unregistering first makes the receiver start the sync only once, even if
                    // more online events arrive.
                    receiver.unregister();
                    runSyncTask(downloadRecords, callback);
                }
            });
            receiver.register();
        } else {
            runSyncTask(downloadRecords, callback);
        }
    }

    public final boolean isOffline() {
        return !NetworkUtils.isNetworkConnected(KVAppBase.getAppContext());
    }

    public boolean isDeleteInProgress() {
        return deleteInProgress;
    }

    /**
     * Clears the endpoints, device id and name, the three au one values in noticeStore, and all
     * stored download ids.
     */
    public final void resetData() {
        Logger.e(TAG, "Reset data");
        AppService.ServiceState2.setEndpoints("", "");
        AppService.ServiceState2.updateDeviceIdAndName("", "");
        AppService.components.noticeStore.removeAuOneToken();
        AppService.components.noticeStore.removeAuOneSecretToken();
        AppService.components.noticeStore.removeAuOneId();
        final DownloadIdPrefs downloadIdPrefs = new DownloadIdPrefs();
        downloadIdPrefs.clearDownloadIds();
    }

    public final void runSyncTask(final List<String> downloadRecords, final DeleteCallback callback) {
        final OneTokenRequest request = new OneTokenRequest();
        // Token and secret are read from noticeStore when the request is built, before resetData
        // clears them.
        request.setOneToken(AppService.components.noticeStore.getAuOneToken());
        request.setOneSecret(AppService.components.noticeStore.getAuOneSecretToken());
        request.setListener(new BaseRequest.Listener() {
            @Override
            public void onCompleted() {
                deleteFromServer(downloadRecords, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onStatus(int statusCode) {
                // Data is reset even though no records were deleted on the server. onFailure is
                // never called in this class.
                resetData();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        request.start();
    }

    public final void deleteFromServer(final List<String> downloadRecords, final Runnable callback) {
        Logger.e(TAG, "Deleting download records from server ...");
        final TaskQueue taskQueue = new TaskQueue();
        // The completion callback is set before any task is added or started.
        taskQueue.setCallback(new TaskQueue.Callback() {
            @Override
            public void onComplete() {
                Logger.e(TAG, "Download records have been deleted from server.");
                resetData();
                if (callback != null) {
                    callback.run();
                }
                deleteInProgress = false;
            }
        });
        for (String downloadRecord : downloadRecords) {
            try {
                // Each id is parsed as an integer, and unparsable ids are logged and skipped. For
                // example, ["12","x"] queues a request only for 12.
                taskQueue.addTask(new DownloadRecordRequest(Integer.valueOf(downloadRecord)));
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "Parses " + downloadRecord + " as Integer failed.");
            }
        }
        taskQueue.startAll();
    }
}
