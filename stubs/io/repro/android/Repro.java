package io.repro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import io.repro.android.user.UserProfileGender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Repro SDK (marketing analytics and push; not served): the SDK calls the app
 * makes, keeping in memory what it is handed (tracked events, user profile, push token, pushes
 * its receiver got) and sending nothing. The getters at the bottom let tests see what reached it.
 */
public final class Repro {

    /** One tracked event: its name and properties. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Object> userProfile = new LinkedHashMap<>();
    private static final List<Intent> pushes = new ArrayList<>();
    private static String token;
    private static String userId;
    private static String pushRegistrationId;
    private static boolean pushEnabled;
    private static boolean inAppMessagesOnForeground = true;

    private Repro() {
    }

    /**
     * Only the token is kept here, whereas in the Repro SDK this call also starts the SDK; every
     * other call in this stub works whether or not setup ran.
     */
    public static synchronized void setup(Application application, String sdkToken) {
        token = sdkToken;
    }

    public static synchronized void track(String name) {
        events.add(new Event(name, Collections.<String, Object>emptyMap()));
    }

    public static synchronized void track(String name, Map<String, Object> properties) {
        events.add(new Event(name, new HashMap<>(properties)));
    }

    public static synchronized void setStringUserProfile(String key, String value) {
        userProfile.put(key, value);
    }

    public static synchronized void setIntUserProfile(String key, int value) {
        userProfile.put(key, value);
    }

    public static synchronized void setUserGender(UserProfileGender gender) {
        userProfile.put("gender", gender);
    }

    public static synchronized void setUserID(String id) {
        userId = id;
    }

    public static synchronized void setPushRegistrationID(String id) {
        pushRegistrationId = id;
    }

    public static synchronized void enablePushNotification() {
        pushEnabled = true;
    }

    public static synchronized void enableInAppMessagesOnForegroundTransition(Activity activity) {
        inAppMessagesOnForeground = true;
    }

    public static synchronized void disableInAppMessagesOnForegroundTransition() {
        inAppMessagesOnForeground = false;
    }

    static synchronized void receivePush(Intent intent) {
        pushes.add(intent);
    }

    public static synchronized List<Intent> getReceivedPushes() {
        return new ArrayList<>(pushes);
    }

    public static synchronized List<Event> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized Map<String, Object> getUserProfile() {
        return new LinkedHashMap<>(userProfile);
    }

    public static synchronized String getUserID() {
        return userId;
    }

    public static synchronized String getPushRegistrationID() {
        return pushRegistrationId;
    }
}
