package app.cooperation;

import android.app.Activity;

import app.net.BaseRequest;
import app.ralvoria.UserInfoRequest;

/**
 * Checks the user's plan status through users/me and reports the result to its callback; the
 * churn flow controller and the default playback controller are the two kinds.
 */
public interface PlanStatusApi {

    void configure(Callback callback, Activity activity, Class targetClass);

    void start(Callback callback, Activity activity, Class targetClass);

    UserInfoRequest getSession();

    void cancel();

    void startFlowIfNeeded();

    BaseRequest.Listener getListener();

    boolean isRunning();

    interface Callback {
        /** The check's result code (0 when nothing changed). */
        void onResultChanged(int result);

        /** The request failed with this status. */
        void onStatusChanged(int status);
    }
}
