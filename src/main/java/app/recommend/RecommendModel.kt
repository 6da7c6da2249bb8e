/*
 * Sets out the contract between recommendation screens and their model: fetching, playback,
 * subscription, plan lookup, analytics and cleanup. Results come back through the nested callback
 * interfaces. TabProvider lets a Context or Activity supply the tab index used in analytics.
 */
package app.recommend

import jf.GoogleAnalyticsTracker.DimensionKey
import android.content.Context
import android.content.Intent
import app.video.detail.KeyButton
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.coldstart3.RelatedItemViewModel
import screen.ScreenName

interface RecommendModel {
    /**
     * When refresh is false, an implementation may answer from earlier fetched data.
     * CommonRecommendModel then calls back synchronously.
     */
    fun fetchVideoInfo(item: RelatedItemViewModel, refresh: Boolean, callback: VideoCallback)
    fun startPlayback(item: RelatedItemViewModel, autoPlay: Boolean)
    fun refreshPlan()
    fun playRecommended(context: Context, item: RelatedItemViewModel, callback: SubscriptionCallback)
    fun isSupported(): Boolean
    fun startSubscription(context: Context?)
    fun identifyPlan(item: RelatedItemViewModel, callback: PlanCallback)
    fun trackEvent(screenType: ScreenName, action: String, code: String?, params: Any?)
    fun buildAnalyticsParams(context: Context, viewId: Int, item: RelatedItemViewModel?): Map<DimensionKey, Any>
    /**
     * Cancels any fetch in progress and should be called when the screen using the model is done
     * with it.
     */
    fun release()
    interface TabProvider {
        fun getTabIndex(): Int
    }

    /**
     * The shared implementation calls onSuccess with a non-null Video, falling back to an empty
     * Video when none was fetched.
     */
    interface VideoCallback {
        fun onFailure()
        fun onSuccess(series: Series?, video: Video?)
    }

    interface SubscriptionCallback {
        fun onCancel()
        fun onIntentReady(intent: Intent)
        /**
         * Receives playback error codes from the playback listener.
         */
        fun onProgress(code: Int)
    }

    interface PlanCallback {
        fun onResult(button: KeyButton?, label: String?)
    }
}
