/*
 * Decides when to ask the user for an app rating and shows the dialog, keeping the display count
 * and the completion flag in AppRatingPrefs. shouldShowRating requires that flag to be unset,
 * RatingStore eligibility, at least 98 percent playback and a network connection. showRatingDialog
 * records the screen view and then queues the dialog.
 */
package app.analytics

import android.content.Context
import app.connectivity.DialogFactory
import app.prefs.AppRatingPrefs
import app.util.NetworkUtils
import com.brivalor.toolkit.KKService
import screen.ScreenName

class RatingPromptHelper(private val context: Context) {
    private var dialogCounter: AppRatingPrefs = AppRatingPrefs()

    companion object {
        private const val MIN_PLAYBACK_PERCENT = 98
        private const val MIN_DISPLAY_COUNT = 3
    }

    val store: RatingStore by lazy {
        RatingStore()
    }

    /**
     * Returns the count from before the increment, so the first call gives 0 and stores 1.
     */
    fun getAndIncrementCount(): Int {
        val count = dialogCounter.displayTimes
        dialogCounter.displayTimes = count + 1
        return count
    }

    fun isThresholdReached(): Boolean {
        return dialogCounter.displayTimes >= MIN_DISPLAY_COUNT
    }

    fun hasShown(): Boolean {
        return dialogCounter.isRatingCompleted
    }

    fun setShown(shown: Boolean) {
        dialogCounter.isRatingCompleted = shown
    }

    fun shouldShowRating(playbackPercentage: Int): Boolean {
        return (!hasShown() && store.isEligible() && playbackPercentage >= MIN_PLAYBACK_PERCENT && NetworkUtils.isOnline())
    }

    fun showRatingDialog() {
            AnalyticsTracker.trackScreen(ScreenName.RATING_DIALOG_VIEW)
            val rateAppDialog = DialogFactory.createRateAppDialog(context)
            KKService.getDialogNotificationManager().addDialog(rateAppDialog)
    }
}
