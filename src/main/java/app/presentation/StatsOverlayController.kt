package app.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.util.DeviceUtils
import media.download.BasePlayer

/**
 * Presenter that manages the lifecycle of [StatsView] in the
 * player layout. Updates model/view periodically.
 *
 * @constructor Creates a controller for a [ViewGroup] player container.
 * @param context Application/Activity context.
 * @param playerLayout Container where the overlay view will be added/removed.
 */
class StatsOverlayController(
    /** Context used for creating and inserting the view. */
    private val context: Context,
    /** Parent container of the player where the overlay is shown. */
    private val playerLayout: ViewGroup,
) {
    /** The overlay view instance. */
    private val statsView = StatsView(context)

    /** Model providing descriptive statistics. */
    private lateinit var model: PlayerStatsModel

    /** Main thread handler for periodic UI updates. */
    private val handler = Handler(Looper.getMainLooper())

    /** Runnable that refreshes the view every 300ms. */
    private val updateRunnable = Runnable {
        // Refreshes first and then re-posts itself, so the overlay updates every 300 ms until
        // `removeCallbacks` is called.
        updateStats()
        scheduleUpdate()
    }

    /** Checks whether a [StatsView] is currently attached to the layout. */
    fun hasStatsView(): Boolean {
        // Matches any `StatsView` child, not only this controller's instance, so an overlay added
        // elsewhere also counts as shown.
        for (i in 0 until playerLayout.childCount) {
            if (playerLayout.getChildAt(i) is StatsView) return true
        }
        return false
    }

    /** Feature gate for showing the stats overlay. */
    fun isFeatureEnabled(): Boolean = DeviceUtils.isDebuggable()

    /** Schedules the next periodic view update. */
    fun scheduleUpdate() {
        handler.postDelayed(updateRunnable, 300)
    }

    /**
     * Binds to a player and (re)starts periodic updates.
     * No-op when the feature is disabled.
     */
    fun show(player: BasePlayer) {
        if (!isFeatureEnabled()) return
        if (!hasStatsView()) {
            // Index 0 makes the overlay the first child, so later siblings draw over it.
            playerLayout.addView(statsView, 0)
        }
        // Assigned before the first post, so `updateStats` never reads the lateinit model unset.
        model = PlayerStatsModel(player)
        // Drops any pending run first, so calling `show` again does not start a second update
        // loop.
        handler.removeCallbacks(updateRunnable)
        scheduleUpdate()
    }

    /** Stops periodic updates and removes the overlay view from its parent. */
    fun hide() {
        if (hasStatsView()) playerLayout.removeView(statsView)
        handler.removeCallbacks(updateRunnable)
    }

    // region MVP-View
    /**
     * Binds latest computed values from the [model] into the [statsView].
     */
    fun updateStats() {
        statsView.bindStats(
            versionText = model.version,
            videoIndex = model.trackIndex,
            videoCount = model.trackCount,
            width = model.width,
            height = model.height,
            videoBitrate = model.videoBitrate,
            audioIndex = model.secondaryTrackIndex,
            audioCount = model.secondaryTrackCount,
            audioBitrate = model.bandwidth,
            bufferedDuration = model.bufferedPosition,
        )
    }
    // endregion
}
