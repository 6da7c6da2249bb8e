/*
 * Sets up the Adjust SDK from a validated settings object, hands incoming deep links to it, and
 * keeps its resume/pause state in step with the app's activities. start builds an AdjustConfig
 * from AdjustSettings, which only the Builder's checks produce, then registers a deferred deep
 * link listener, initialises the SDK and registers the lifecycle observer. A deferred link is not
 * opened; it is only stored in AppService.serviceState for the app to pick up. openUrl passes a
 * link straight to the SDK using the app context from KVAppBase, and a null URI is ignored.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import app.di2.AppService
import app.raltenia.playback.Logger
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.brivalor.video.KVAppBase
import com.adjust.sdk.LogLevel

object AdjustTracker {
    private val TAG = AdjustTracker::class.java.simpleName

    @JvmStatic
    fun openUrl(uri: Uri?) {
        uri?.let {
            Adjust.processDeeplink(AdjustDeeplink(uri), KVAppBase.getAppContext())
        }
    }

    @JvmStatic
    fun start(application: Application, config: AdjustSettings) {
        val adjustConfig = AdjustConfig(application, config.adjustToken, config.environment)
        adjustConfig.setLogLevel(config.logLevel)
        // The listener is set on the config before initSdk, so the SDK has it from its first run.
        adjustConfig.setOnDeferredDeeplinkResponseListener { uri ->
            onDeferredDeeplink(uri)
        }
        Adjust.initSdk(adjustConfig)
        // Only lifecycle events that happen after this registration reach the observer.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver())
    }

    private fun onDeferredDeeplink(uri: Uri): Boolean {
        Logger.e(TAG, "Adjust, launchReceivedDeeplink(): deferred deep link:$uri")
        AppService.serviceState.uri = uri

        // Returning false tells the Adjust SDK not to launch the link itself; the stored URI is
        // the only result.
        return false
    }

    /**
     * Only the resumed and paused events do anything, forwarding to Adjust.onResume and
     * Adjust.onPause; the other callbacks are required by the interface and left empty.
     */
    class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    data class AdjustSettings(
        val adjustToken: String,
        val environment: String,
        val logLevel: LogLevel
    ) {

        override fun toString(): String =
            "Config(adjustToken=$adjustToken, environment=$environment, logLevel=$logLevel)"

        class Builder {
            /**
             * Each with* call overwrites its field, so the last call wins; no call at all keeps
             * these defaults.
             */
            private var production: Boolean = false
            private var debug: Boolean = false
            private var token: String = ""

            /**
             * Defaults give "sandbox" and LogLevel.SUPPRESS. A build without a non-empty withToken
             * throws.
             */
            fun build(): AdjustSettings {
                val adjustEnvironment =
                    if (this.production) "production" else "sandbox"
                val adjustLogLevel = if (this.debug) LogLevel.VERBOSE else LogLevel.SUPPRESS

                if (this.token.isEmpty()) throw IllegalArgumentException("Invalid adjust token")

                return AdjustSettings(this.token, adjustEnvironment, adjustLogLevel)
            }

            /**
             * The token is not checked here; an empty value only fails later, in build.
             */
            fun withToken(adjustToken: String): Builder = apply { this.token = adjustToken }

            fun withDebug(isBuildConfigDebug: Boolean): Builder =
                apply { this.debug = isBuildConfigDebug }

            fun withProduction(isProduction: Boolean): Builder =
                apply { this.production = isProduction }
        }
    }
}
