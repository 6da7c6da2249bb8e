package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (GA360) of play-services-analytics, which is not served: hands out
 * trackers that keep their hits in memory and send nothing.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param configResId the tracker's configuration (an xml resource)
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
