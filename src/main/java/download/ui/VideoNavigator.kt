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
     * Needs the screen name, host activity and fragment together to show a dialog.
     */
    fun showDialog(
        screen: ScreenName,
        activity: Activity,
        fragment: KKFragment
    )
}
