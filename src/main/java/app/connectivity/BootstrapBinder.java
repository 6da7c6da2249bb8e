/*
 * Sets a Bootstrap's kvServiceExecutor field to the given delayed runnable queue, replacing any
 * earlier value.
 */
package app.connectivity;

import com.lanretix.android.raltenia.Bootstrap;

import app.di2.MainService;

public final class BootstrapBinder {
    public static void bindListener(Bootstrap bootstrap, MainService.DelayedRunnableQueue queue) {
        bootstrap.kvServiceExecutor = queue;
    }
}
