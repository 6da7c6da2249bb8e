/*
 * Runs a user-info request and, when it completes, does two things: it may fetch a churn-out link
 * and open it in a web page screen, and it reports an integer result to the callback by comparing
 * the hashed id from the session with the register id kept in the notice store. start and
 * createSession cancel any earlier request, build a new UserInfoRequest and attach statusListener.
 * That listener carries completion and status updates on to notifyResultChanged and
 * notifyStatusChanged. The churn link uses a second request, whose churnListener opens
 * FragmentContentActivityOld with the link as its content_url argument.
 */
package app.cooperation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivalor.video.KVAppBase;
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld;

import app.di2.AppService;
import app.api.request.TokenRequest;
import app.ralvoria.ChurnOutLinksRequest;
import app.ralvoria.UserInfoRequest;
import app.raltenia.playback.Logger;
import app.net.BaseRequest;
import app.prefs.NeedToShowPrefs;
import app.util.DeviceUtils;
import app.webview.WebPageFragment;

public class ChurnFlowController implements PlanStatusApi {

    private final String tag = ChurnFlowController.class.getSimpleName();

    private Callback callback;
    private Activity activity;

    private UserInfoRequest session;

    private ChurnOutLinksRequest flowSession;
    private Class targetClass;
    private NeedToShowPrefs planStatus;
    /**
     * Written only through setResumed; start resets it to false after launching the session.
     */
    private boolean resumed = false;

    @Override
    public void configure(final Callback callback, final Activity activity, final Class targetClass) {
        this.callback = callback;
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public void start(final Callback callback, final Activity activity, final Class targetClass) {
        // configure runs before the request starts, so the listener reads this call's activity and
        // target class when the request completes.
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
    public void startFlowIfNeeded() {
        // Needs a session and a completed status callback first, because planStatus is only
        // assigned inside statusListener.onCompleted.
        if (session.isChurnedOut() && !planStatus.isChurnOutShown()) {
            flowSession = new ChurnOutLinksRequest();
            flowSession.setListener(churnListener);
            flowSession.start();
        }
    }

    private BaseRequest.Listener statusListener = new BaseRequest.Listener() {

        private void checkPlanStatus() {
            int result = 0;
            // Without both a target class and an activity, the store is left untouched and 0 is
            // reported.
            if (targetClass != null && activity != null) {
                final String previousId = AppService.components.noticeStore.getRegisterId();
                final String currentId = DeviceUtils.sha256(session.getAuOneId());

                // The order of the checks sets priority. An empty id gives 4 whatever is stored.
                // Otherwise an empty stored id gives 3, then a missing token gives 1, then a
                // changed hash gives 2. For example, a stored hash of the same id with a token
                // present fails every test and stays 0.
                if (session.getAuOneId().isEmpty()) {
                    result = 4;
                } else {
                    if (previousId.isEmpty()) {
                        result = 3;
                    } else if (TokenRequest.isTokenMissing()) {
                        result = 1;
                    } else if (!previousId.equals(currentId)) {
                        result = 2;
                    }
                    // Runs for every non-empty id whatever the result, so the next completion
                    // compares against this session's hash.
                    persistContentUrlOf(currentId);
                }
                Logger.e(tag, "planStatus: " + result);
                notifyResultChanged(result);
                return;
            }
            notifyResultChanged(0);
        }

        // Reports whether a churn request was started; onCompleted discards the value.
        private boolean startFlowIfNeeded() {
            if (session.isChurnedOut() && !planStatus.isChurnOutShown()) {
                flowSession = new ChurnOutLinksRequest();
                flowSession.setListener(churnListener);
                flowSession.start();
                return true;
            }
            return false;
        }

        @Override
        public void onCompleted() {
            // A fresh NeedToShowPrefs on each completion; the outer startFlowIfNeeded depends on
            // this field being set here.
            planStatus = new NeedToShowPrefs();

            // The churn request is started before the plan status result is computed and reported.
            startFlowIfNeeded();
            checkPlanStatus();
        }

        @Override
        public void onStatus(int status) {
            notifyStatusChanged(status);
        }
    };

    private BaseRequest.Listener churnListener = new BaseRequest.Listener() {
        @Override
        public void onCompleted() {
            super.onCompleted();
            // A check started without a screen (after a login) opens the page over the one on top.
            final Activity activity = ChurnFlowController.this.activity != null ? ChurnFlowController.this.activity
                    : ((KVAppBase) KVAppBase.getAppContext()).getCurrentActivity();
            if (activity != null) {
                final Intent intent = new Intent(activity, FragmentContentActivityOld.class);
                // flowSession is the request that just completed, so its url is the page to open.
                intent.putExtra("fragment_arguments", createArguments(flowSession.getUrl()));
                intent.putExtra("fragment_name", WebPageFragment.class.getName());
                activity.startActivity(intent);
            } else {
                Logger.i("currentActivity == null in churn out flow");
            }
        }

        private Bundle createArguments(final String contentUrl) {
            final Bundle arguments = new Bundle();
            arguments.putString("content_url", contentUrl);
            return arguments;
        }
    };

    @Override
    public BaseRequest.Listener getListener() {
        return statusListener;
    }

    @Override
    public boolean isRunning() {
        // True only while a session exists, is connected and has not been cancelled.
        return session != null && session.isConnected() && !session.isCanceled();
    }

    /**
     * @param active whether the controller is set to be resumed
     */
    public void setResumed(final boolean active) {
        resumed = active;
    }

    /**
     * Create new instance of a session.
     * Cancel active session if exist
     * @return Return new instance of a session
     */
    public UserInfoRequest createSession() {
        // The old request is cancelled before being replaced, since the new one reports to the
        // same listener.
        cancel();
        session = new UserInfoRequest();
        session.setListener(getListener());
        return session;
    }

    private void notifyResultChanged(final int result) {
        if (callback != null) {
            callback.onResultChanged(result);
        }
    }

    private void notifyStatusChanged(final int status) {
        if (callback != null) {
            callback.onStatusChanged(status);
        }
    }

    private void persistContentUrlOf(final String currentId) {
        // Stores the raw id and its hash as the register id in the service's account store.
        // checkPlanStatus compares against that hash next time.
        AppService.components.noticeStore.setAuOneId(session.getAuOneId());
        AppService.components.noticeStore.setRegisterId(currentId);
    }

}
