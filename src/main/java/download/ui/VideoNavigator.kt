package download.ui

import android.app.Activity
import app.recommend.RecommendModel
import com.brivalor.toolkit.app.KKFragment
import screen.ScreenName

/**
 * Navigation contract that also exposes everything RecommendModel declares.
 */
interface VideoNavigator : RecommendModel {
    /**
     * Tracks the screen shown in the host activity; the fragment may be null.
     */
    fun showDialog(
        screen: ScreenName,
        activity: Activity,
        fragment: KKFragment?
    )
}
