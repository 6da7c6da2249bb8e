package com.brivalor.toolkit.utils;

import android.util.Log;

/**
 * The toolkit's log, over android.util.Log; messages without a tag go under "KKDebug".
 */
public class KKDebug {

    private static final String TAG = "KKDebug";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
