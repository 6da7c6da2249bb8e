/*
 * Routes app events to listeners by integer key: each EventKey value owns a list, callers register
 * with addListener, and notifyListeners calls every listener on that key's list in registration
 * order with the same event object.
 */
package com.brivalor.video.library.protocol;

import android.util.SparseArray;

import java.util.ArrayList;

import app.raltenia.playback.Logger;

public class ProtocolHub {

    public static final String TAG = "a";

    public enum EventKey {
        KEY_PROTOCOL(0),
        KEY_MY_PAGE_FAVORITE_PERSON(1),
        KEY_MY_PAGE_FAVORITE_VIDEO(2),
        KEY_CHROMCAST(3),
        KEY_OTHER(4),
        UNLIMITED_PLAN_SUBSCRIBED(5),
        VIDEO_PLAYBACK_COMPLETE(6),
        REFRESH_COIN_BALANCE(7),
        PURCHASE_SUCCESS(8),
        SWITCH_PARENTAL_SUCCESS(9),
        SWITCH_AGE_SUCCESS(10),
        PLAYBACK_REQUEST(11),
        SETTING_MODIFICATION(12),
        USER_LOGIN_COMPLETE(13),
        IN_APP_LOGIN_COMPLETE(14),
        ENTER_WEB_PURCHASE_PAGE(15),
        AMPLIFY_SESSION_EXPIRED(16),
        IAB_SUBSCRIBE_RESULT(17);

        public int key;

        EventKey(int key) {
            this.key = key;
        }
    }

    public interface Listener {
        void onEvent(Object event);
    }

    /**
     * Holds a list for each EventKey key from construction on; any other key has no entry, so get
     * returns null for it.
     */
    public SparseArray<ArrayList<Listener>> listeners = new SparseArray<>();

    public ProtocolHub() {
        for (EventKey eventKey : EventKey.values()) {
            listeners.put(eventKey.key, new ArrayList<Listener>());
        }
    }

    public void addListener(int listenerKey, Listener listener) {
        // A duplicate is warned about but still added, so it is then called once per registration
        // on each notify.
        if (listeners.get(listenerKey).contains(listener)) {
            Logger.warn(TAG, "Multiple Listener");
        }
        listeners.get(listenerKey).add(listener);
    }

    // trigger target listener key protocol hub message
    public void notifyListeners(int listenerKey, Object event) {

        ArrayList<Listener> listenerArrayList = listeners.get(listenerKey);
        if (listenerArrayList.isEmpty()) {
            return;
        }

        // A listener must not add or remove on this key from inside onEvent, as changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (Listener listener : listenerArrayList) {
            listener.onEvent(event);
        }
    }

    public void removeListener(int listenerKey, Listener listener) {
        // ArrayList.remove drops only the first occurrence, so a listener added twice needs two
        // calls.
        listeners.get(listenerKey).remove(listener);
    }
}
