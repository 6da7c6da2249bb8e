/*
 * Recommendation model for the player screen. It reuses all CommonRecommendModel behaviour and
 * adds VideoNavigator's showDialog, which reports a screen view to AnalyticsTracker.
 */
package app.recommend

import jf.GoogleAnalyticsTracker.DimensionKey
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.ArrayMap
import com.brivalor.toolkit.app.KKFragment
import tab.TabConfig
import kotlinx.coroutines.CoroutineScope
import download.ui.VideoNavigator
import screen.ScreenName
import app.analytics.AnalyticsTracker

class PlayerRecommendModel(
    iabSubscribeLauncher: ActivityResultLauncher<Intent?>,
    coroutineScope: CoroutineScope
) : CommonRecommendModel(iabSubscribeLauncher, coroutineScope), VideoNavigator {
    override fun showDialog(screenType: ScreenName, activity: Activity, fragment: KKFragment?) {
        var params: ArrayMap<DimensionKey, String>? = null
        // Only PLAYER_ITEM_DETAIL_VIEW adds a tab name. Every other screen is tracked with null
        // params. As in buildAnalyticsParams, 0xffffffff.toInt() is passed when the activity is
        // not a TabProvider.
        when (screenType) {
            ScreenName.PLAYER_ITEM_DETAIL_VIEW -> {
                val tabIndex = if (activity is RecommendModel.TabProvider) activity.getTabIndex() else 0xffffffff.toInt()
                params = ArrayMap(1)
                params[DimensionKey.TAB_NAME] = TabConfig.TabTypes.typeName(tabIndex)
            }
            else -> {}
        }
        AnalyticsTracker.trackScreen(screenType, activity, null, params)
    }
}
