/*
 * A single static flag, where shouldKeepAlive is true only when a saved bundle is passed and the
 * flag is false.
 */
package app.analytics;

import android.os.Bundle;

import app.raltenia.playback.Logger;

/**
 * Global flag for keep_alive controls
 */
public class KeepAliveState {
    public static final String TAG = "f";

    public static boolean appKeepAlive = false;

    public static boolean shouldKeepAlive(Bundle srcBundle) {
        if (srcBundle != null && !appKeepAlive) {
            return true;
        }
        return false;
    }

    public static void setAppKeepAlive(boolean keepAlive) {
        Logger.e(TAG, "setAppKeepAlive() " + keepAlive);
        appKeepAlive = keepAlive;
    }
}
