package com.brivalor.toolkit.dialog;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The service's dialog queue. Dialogs are shown in the order they were added, one at a time, on
 * the KK activity in front (KKActivityDelegate hands it in); the next one shows once the one on
 * screen is closed. Safe to call from any thread: the showing itself happens on the main thread.
 */
public class KKDialogNotificationManager {

    private static final String TAG = "KKDialogNotification";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<KKServiceDialog> pending = new ArrayList<>();
    private KKServiceDialog showing;
    private FragmentActivity host;

    /**
     * Queues the dialog. One already on screen or waiting is not queued again (the app's dialog
     * stack hands its dialogs in again each time an activity resumes).
     */
    public void addDialog(KKServiceDialog dialog) {
        synchronized (this) {
            if (dialog == showing || pending.contains(dialog)) {
                return;
            }
            pending.add(dialog);
        }
        showNext();
    }

    /**
     * Drops every dialog with this id, closing it if it is on screen. Its listener is not told.
     */
    public void cancelDialog(int notificationId) {
        KKServiceDialog toClose = null;
        synchronized (this) {
            Iterator<KKServiceDialog> it = pending.iterator();
            while (it.hasNext()) {
                if (it.next().getNotificationId() == notificationId) {
                    it.remove();
                }
            }
            if (showing != null && showing.getNotificationId() == notificationId) {
                toClose = showing;
            }
        }
        close(toClose);
    }

    /**
     * Drops every dialog, closing the one on screen. No listener is told.
     */
    public void cancelAllDialog() {
        KKServiceDialog toClose;
        synchronized (this) {
            pending.clear();
            toClose = showing;
        }
        close(toClose);
    }

    /**
     * True while a dialog with this id waits in the queue or is on screen.
     */
    public synchronized boolean isNotificationExists(int notificationId) {
        if (showing != null && showing.getNotificationId() == notificationId) {
            return true;
        }
        for (KKServiceDialog dialog : pending) {
            if (dialog.getNotificationId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while any dialog waits in the queue or is on screen.
     */
    public synchronized boolean hasDialog() {
        return showing != null || !pending.isEmpty();
    }

    /**
     * The activity that shows the queue from now on; the first waiting dialog appears on it.
     */
    public void setHostActivity(FragmentActivity activity) {
        synchronized (this) {
            host = activity;
        }
        showNext();
    }

    /**
     * Called when the activity leaves the front: dialogs added meanwhile wait for the next one.
     */
    public synchronized void removeHostActivity(FragmentActivity activity) {
        if (host == activity) {
            host = null;
        }
    }

    /**
     * Called by a closing dialog: it is no longer the one on screen.
     */
    synchronized void onDialogClosed(KKServiceDialog dialog) {
        if (showing == dialog) {
            showing = null;
        }
    }

    /**
     * Shows the first waiting dialog, unless one is on screen already or no activity can show it.
     */
    public void showNext() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::showNext);
            return;
        }
        KKServiceDialog next;
        FragmentManager fragmentManager;
        synchronized (this) {
            if (showing != null || pending.isEmpty() || host == null || host.isFinishing()) {
                return;
            }
            fragmentManager = host.getSupportFragmentManager();
            if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
                return;
            }
            next = pending.remove(0);
            showing = next;
        }
        next.show(fragmentManager, TAG);
    }

    private void close(KKServiceDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> close(dialog));
            return;
        }
        synchronized (this) {
            if (showing == dialog) {
                showing = null;
            }
        }
        // A shown dialog belongs to a fragment manager even before its transaction has run.
        dialog.dismissAllowingStateLoss();
        showNext();
    }
}
