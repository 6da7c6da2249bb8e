package com.brivalor.toolkit;

import android.os.Handler;
import android.os.Looper;

import com.brivalor.toolkit.app.KKActivityDelegate;
import com.brivalor.toolkit.dialog.KKDialogNotificationManager;
import com.brivalor.toolkit.utils.KKEventQueue;

import java.util.ArrayList;

/**
 * The app's running service: one object per process (the app's subclass keeps the singleton),
 * started once with start(). Starting hands the subclass an event queue to set itself up on
 * (initServiceComponent); once the queue has run, the service is running, onPostCreate runs and
 * the open KK activities and the start listeners are told. Its dialog queue is reached through
 * getDialogNotificationManager().
 */
public abstract class KKService {

    public static final int RESULT_OK = 0;

    private static final KKDialogNotificationManager dialogNotificationManager = new KKDialogNotificationManager();
    private static volatile boolean running;
    private static boolean starting;
    private static int serviceId;
    private static final ArrayList<KKServiceListener> startListeners = new ArrayList<>();

    public static boolean isRunning() {
        return running;
    }

    public static KKDialogNotificationManager getDialogNotificationManager() {
        return dialogNotificationManager;
    }

    /**
     * Creates what the service holds; work that must wait goes on evtQueue, which runs after this
     * returns.
     */
    public abstract void initServiceComponent(KKEventQueue evtQueue);

    /**
     * Runs on the main thread once the service is running.
     */
    public abstract void onPostCreate(int serviceId);

    /**
     * Starts the service unless it runs or is starting already. The listener, if any, is told
     * onRunning(RESULT_OK) on the main thread once the service runs (at once if it runs already).
     * Call on the main thread.
     */
    public void start(KKServiceListener listener) {
        if (running) {
            if (listener != null) {
                listener.onRunning(RESULT_OK);
            }
            return;
        }
        if (listener != null) {
            startListeners.add(listener);
        }
        if (starting) {
            return;
        }
        starting = true;
        final int id = ++serviceId;
        KKActivityDelegate.notifyServiceStarting(id);
        KKEventQueue queue = new KKEventQueue();
        initServiceComponent(queue);
        queue.setListener(() -> onStarted(id));
        if (queue.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> onStarted(id));
        } else {
            queue.start();
        }
    }

    private void onStarted(int id) {
        if (running) {
            return;
        }
        running = true;
        starting = false;
        onPostCreate(id);
        KKActivityDelegate.notifyServiceStarted(id);
        ArrayList<KKServiceListener> listeners = new ArrayList<>(startListeners);
        startListeners.clear();
        for (KKServiceListener listener : listeners) {
            listener.onRunning(RESULT_OK);
        }
    }
}
