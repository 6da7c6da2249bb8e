package com.brivalor.toolkit.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivalor.toolkit.KKService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Does a KKServiceActivity's share of the toolkit; the activity forwards its lifecycle to it.
 * While the activity is in front (onPostResume to onPause) the service's dialogs show on it;
 * from onCreate to onDestroy it counts among the open KK activities that finishAllKKActivity
 * finishes and that hear when the service starts.
 */
public class KKActivityDelegate {

    private static final Map<Object, KKActivityDelegate> delegates = new WeakHashMap<>();
    private static final ArrayList<WeakReference<FragmentActivity>> openActivities = new ArrayList<>();

    private final FragmentActivity activity;
    private final ArrayList<KKFragment> activeSubFragments = new ArrayList<>();

    public KKActivityDelegate(FragmentActivity activity) {
        this.activity = activity;
        synchronized (delegates) {
            delegates.put(activity, this);
        }
    }

    static KKActivityDelegate of(Object activity) {
        synchronized (delegates) {
            return delegates.get(activity);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        synchronized (openActivities) {
            openActivities.add(new WeakReference<>(activity));
        }
    }

    public void onPostResume() {
        onPostResume(true);
    }

    /**
     * Makes the activity the one the service's dialogs show on. With needsService, that waits
     * until the service runs; the splash screen, which runs before, passes false.
     */
    public void onPostResume(boolean needsService) {
        if (!needsService || KKService.isRunning()) {
            KKService.getDialogNotificationManager().setHostActivity(activity);
        }
    }

    public void onPause() {
        KKService.getDialogNotificationManager().removeHostActivity(activity);
    }

    public void onDestroy() {
        KKService.getDialogNotificationManager().removeHostActivity(activity);
        synchronized (openActivities) {
            for (int i = openActivities.size() - 1; i >= 0; i--) {
                FragmentActivity open = openActivities.get(i).get();
                if (open == null || open == activity) {
                    openActivities.remove(i);
                }
            }
        }
        activeSubFragments.clear();
        synchronized (delegates) {
            delegates.remove(activity);
        }
    }

    public void activateSubFragment(KKFragment fragment) {
        if (!activeSubFragments.contains(fragment)) {
            activeSubFragments.add(fragment);
        }
    }

    public void deactivateSubFragment(KKFragment fragment) {
        activeSubFragments.remove(fragment);
    }

    /** Hands the message to each active sub-fragment, in the order they became active. */
    public void sendMessageToActiveSubFragments(Bundle message) {
        for (KKFragment fragment : new ArrayList<>(activeSubFragments)) {
            fragment.onReceiveMessage(message);
        }
    }

    public void finishAllKKActivity() {
        for (FragmentActivity open : openActivities()) {
            if (!open.isFinishing()) {
                open.finish();
            }
        }
    }

    public void finishIfNoDialog() {
        if (!KKService.getDialogNotificationManager().hasDialog()) {
            activity.finish();
        }
    }

    public void startActivityIfNoDialog(Intent intent) {
        if (!KKService.getDialogNotificationManager().hasDialog()) {
            activity.startActivity(intent);
        }
    }

    public void startActivityForResultIfNoDialog(Intent intent, int requestCode) {
        if (!KKService.getDialogNotificationManager().hasDialog()) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Tells each open KK activity that the service with this id is starting. */
    public static void notifyServiceStarting(int serviceId) {
        for (FragmentActivity open : openActivities()) {
            if (open instanceof KKServiceActivity) {
                ((KKServiceActivity) open).onServiceStarting(serviceId);
            }
        }
    }

    /** Tells each open KK activity that the service with this id runs. */
    public static void notifyServiceStarted(int serviceId) {
        for (FragmentActivity open : openActivities()) {
            if (open instanceof KKServiceActivity) {
                ((KKServiceActivity) open).onServiceStarted(serviceId);
            }
        }
    }

    private static ArrayList<FragmentActivity> openActivities() {
        ArrayList<FragmentActivity> result = new ArrayList<>();
        synchronized (openActivities) {
            for (WeakReference<FragmentActivity> ref : openActivities) {
                FragmentActivity open = ref.get();
                if (open != null) {
                    result.add(open);
                }
            }
        }
        return result;
    }
}
