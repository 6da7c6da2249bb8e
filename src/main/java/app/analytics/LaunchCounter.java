/*
 * Counts app launches in PickupGenresPrefs, capped at 13. onAppLaunch always tries to increment,
 * while maybeIncrementLaunchCount skips counts that are multiples of 6. isPromptEnabled always
 * returns false.
 */
package app.analytics;

import app.di2.AppService;
import app.prefs.PickupGenresPrefs;

import app.raltenia.playback.Logger;

/**
 * 起動カウンター
 */
public class LaunchCounter {
    public static final String TAG = "w";

    public static void onAppLaunch() {
        incrementLaunchCount();
    }

    public static int getLaunchCount() {
        PickupGenresPrefs prefs = new PickupGenresPrefs();
        return prefs.getLaunchTime();
    }

    public static void maybeIncrementLaunchCount() {
        int launchCount = getLaunchCount();
        // Counts 0, 6 and 12 are left unchanged. For example, 5 becomes 6, and later calls stay at
        // 6.
        if( launchCount % 6 != 0 ) {
            incrementLaunchCount();
        }
    }
    public static void incrementLaunchCount() {
        int launchCount =  getLaunchCount();
        // Stops at 13. For example, 12 becomes 13, and later calls write nothing.
        if( launchCount < 13 ) {
            launchCount++;
            setLaunchCount(launchCount);
            Logger.e(TAG, "Increasing Launch Time");
        }
    }

    public static void setLaunchCount(final int launchCount) {
        PickupGenresPrefs prefs = new PickupGenresPrefs();
        prefs.setLaunchTime(launchCount);
    }

    public static boolean isPromptEnabled(AppService.ServiceState2 state) {
        return false;
    }

}
