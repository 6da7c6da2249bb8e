/*
 * Follows the same session lifecycle as the churn controller: start configures, cancels any old
 * request and starts a new UserInfoRequest wired to the listener. The listener only compares the
 * stored register id with the hash of the session's id and reports a result. startFlowIfNeeded
 * does nothing here.
 */
package app.cooperation;

import android.app.Activity;

import app.content.ui.KVFragmentInterface;
import app.di2.AppService;
import app.ralvoria.UserInfoRequest;
import app.net.BaseRequest;
import app.util.DeviceUtils;

public class DefaultPlaybackController implements PlanStatusApi {
    private Activity activity;
    private Callback callback;
    private Class targetClass;

    private UserInfoRequest session;
    private boolean resumed = false;

    @Override
    public void configure(final Callback callback, final Activity activity, final Class targetClass) {
        this.callback = callback;
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public void start(final Callback callback, final Activity activity, final Class targetClass) {
        configure(callback, activity, targetClass);
        createSession().start();
        setResumed(false);
    }

    @Override
    public UserInfoRequest getSession() {
        return session;
    }

    @Override
    public void cancel() {
        if (session != null) {
            session.cancel();
        }
    }

    @Override
    public void startFlowIfNeeded() {}

    private BaseRequest.Listener listener = new BaseRequest.Listener() {
        @Override
        public void onCompleted() {
            // A matching hash saves the ids and reports 0. Otherwise an empty session id reports
            // 1, and a non-empty stored id reports 2. Only a first run with an empty store saves
            // the ids and reports 0. For example, stored "" with a non-empty session id reaches
            // the last branch.
            int result = 0;
            if (targetClass != null && activity != null) {
                final String previousId = AppService.components.noticeStore.getRegisterId();
                final String currentId = DeviceUtils.sha256(session.getAuOneId());
                if (previousId.equals(currentId)) {
                    savePosition(currentId);
                } else {
                    if (session.getAuOneId().isEmpty()) {
                        result = 1;
                        // On results 1 and 2 the stored ids are left unchanged, so the next run
                        // reports the same mismatch again.
                        getPendingWatcher();
                    } else if (!previousId.isEmpty())  {
                        result = 2;
                        getPendingWatcher();
                    } else {
                        savePosition(currentId);
                    }
                }
            }
            // Called on every completion, with 0 when the target class or activity is missing.
            if (callback != null) {
                callback.onResultChanged(result);
            }
        }

        @Override
        public void onStatus(int status) {
            if (callback != null) {
                callback.onStatusChanged(status);
            }
        }
    };

    @Override
    public BaseRequest.Listener getListener() {
        return listener;
    }

    @Override
    public boolean isRunning() {
        return session != null && session.isConnected() && !session.isCanceled();
    }

    public void setResumed(final boolean active) {
        resumed = active;
    }

    /**
     * The previous request is cancelled before a new one is attached to the same listener.
     */
    public UserInfoRequest createSession() {
        cancel();
        session = new UserInfoRequest();
        session.setListener(getListener());
        return session;
    }

    private KVFragmentInterface getPendingWatcher() {
        return null;
    }

    private void savePosition(final String currentId) {
        // Stores the raw id and its hash as the register id in the service's account store.
        // onCompleted compares against that hash on the next run.
        AppService.components.noticeStore.setAuOneId(session.getAuOneId());
        AppService.components.noticeStore.setRegisterId(currentId);
    }

}
