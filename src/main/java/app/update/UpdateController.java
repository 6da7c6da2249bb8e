/*
 * Runs a version-check request and, when it completes, compares the server version with the
 * installed versionName to pick one of three caller-supplied callbacks: forced update, optional
 * update, or already latest. start2 stores the callbacks, replaces any running request through
 * createTask, and starts it. The shared listener reads results back through getTask, so it always
 * inspects the request created last.
 */
package app.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivalor.video.KVAppBase;

import app.api.request.VersionRequest;
import app.net.BaseRequest;
import app.util.DeviceUtils;

/**
 * Controller to handle responses from checking version updates.
 */
public class UpdateController {
    public Runnable updateRunnable;
    public Runnable forceUpdateRunnable;
    public Runnable latestRunnable;
    public VersionRequest updateTask;
    public BaseRequest.Listener callback = new BaseRequest.Listener() {
        @Override
        public void onCompleted() {
            // Both listener paths record the current time under delay key 8 before any callback
            // runs.
            KVAppBase.appHelper.setDelayFor(8, System.currentTimeMillis());
            try {
                PackageInfo packageInfo = KVAppBase.getAppContext().getPackageManager()
                                                    .getPackageInfo(KVAppBase.getAppContext().getPackageName(), 0);
                String currentVersion = packageInfo.versionName;
                String updateVersion = getTask().getVersion();
                boolean forceUpgrade = getTask().isForceUpdate();

                if (VersionUpdateHelper.isUpdateNeeded(updateVersion, currentVersion, DeviceUtils.isDemo())) {
                    // A forced update falls back to the optional-update callback when no forced
                    // callback is set; if both are null, nothing runs.
                    if (forceUpgrade && forceUpdateRunnable != null) {
                        forceUpdateRunnable.run();
                    } else if (updateRunnable != null) {
                        updateRunnable.run();
                    }
                } else {
                    if (latestRunnable != null) {
                        latestRunnable.run();
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStatus(int statusCode) {
            // A status response skips the version comparison entirely, and only latestRunnable is
            // run.
            KVAppBase.appHelper.setDelayFor(8, System.currentTimeMillis());
            if (latestRunnable != null) {
                latestRunnable.run();
            }
        }
    };

    /** Stops the {@link VersionRequest}. */
    public void cancelTask() {
        if (updateTask != null) {
            updateTask.cancel();
        }
    }

    public VersionRequest getTask() {
        return updateTask;
    }

    /** Gets the callback for the {@link VersionRequest} */
    public BaseRequest.Listener getCallback() {
        return callback;
    }

    public VersionRequest createTask() {
        // Cancelling first stops the replaced request from later firing the shared callback.
        cancelTask();
        updateTask = new VersionRequest();
        updateTask.setListener(getCallback());
        return updateTask;
    }

    public String getTaskName() {
        // Returns an empty string before any request has been created.
        return updateTask != null ? updateTask.getUrl() : "";
    }

    public void setRunnables(Runnable forceUpdateRunnable, Runnable updateRunnable, Runnable latestRunnable) {
        this.forceUpdateRunnable = forceUpdateRunnable;
        this.updateRunnable = updateRunnable;
        this.latestRunnable = latestRunnable;
    }

    public void start2(Runnable forceUpdateRunnable, Runnable updateRunnable, Runnable latestRunnable) {
        setRunnables(forceUpdateRunnable, updateRunnable, latestRunnable);
        createTask();
        updateTask.start();
    }
}
