/*
 * Hosts the cold-start screen: it inflates the layout, places a ColdStartFragment into its
 * container and links that fragment to a ColdStartPresenter backed by a new ColdStartModel.
 * createContentView must run before anything else, because it assigns the presenter and both
 * network runnables. onDestroy later reads those fields to cancel the model's requests and
 * unregister the runnables. Network changes, configuration changes and resume events each route
 * into the presenter, the dialog manager or analytics.
 */
package com.lanretix.android.raltenia.activity.coldstart.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.analytics.AnalyticsTracker
import app.dialog2.ProtocolActivity
import app.util.FragmentUtils
import coldstart.ColdStartPresenter
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.coldstart.model.ColdStartModel
import com.brivalor.toolkit.KKService
import screen.ScreenName

class ColdStartActivity : ProtocolActivity() {

    private lateinit var coldStartPresenter: ColdStartPresenter
    override fun shouldShowMiniController() = false

    /**
     * current cold start fragment
     */
    override fun getCurrentFragment(): ColdStartFragment {
        // Throws if the presenter's view is not a ColdStartFragment, or if createContentView has
        // not yet assigned the presenter.
        return coldStartPresenter.view as ColdStartFragment
    }

    /**
     * create mini controller view
     */
    override fun createContentView(): View {
        // Inflated with no parent; the caller is expected to attach the returned view.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_cold_start, null)

        //we need to work cold start fragment
        val coldFragment = ColdStartFragment.newInstance()

        //render cold start fragment
        FragmentUtils.replaceFragment(this, R.id.sub_fragment, coldFragment)

        //attach to presenter
        coldStartPresenter = ColdStartPresenter(coldFragment,
                ColdStartModel())

        //handle network issue
        offlineRunnable = Runnable {
            // Going offline closes any service dialogs that are currently showing.
            cancelAllDialogs()
        }
        networkConnectionDelegate?.addOfflineTask(offlineRunnable)
        onlineRunnable = Runnable {
            // Coming back online calls pause() on the presenter.
            coldStartPresenter.pause()
        }
        networkConnectionDelegate?.addOnlineTask(onlineRunnable)
        return view
    }

    /**
     * Both runnables are assigned in createContentView and must be the same instances that
     * onDestroy later unregisters.
     */
    private lateinit var offlineRunnable: Runnable
    private lateinit var onlineRunnable: Runnable

    fun cancelAllDialogs() {
        // Dialogs are cancelled only while the service reports it is running.
        if (KKService.isRunning()) {
            KKService.getDialogNotificationManager().cancelAllDialog()
        }
    }

    /**
     * should not show action bar
     */
    override fun shouldShowToolbar(): Boolean {
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The non-null assertion requires the layout to contain the sub_fragment container.
        val child = findViewById<FrameLayout>(R.id.sub_fragment)!!
        // A one-shot listener: after the first layout that follows the configuration change, it
        // calls pause() once and then unregisters itself, so later layouts do not trigger it.
        child.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                coldStartPresenter.pause()
                child.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any list, save or skip request still in flight.
        coldStartPresenter.model.clear()

        // Unregisters the same runnables that were added in createContentView.
        networkConnectionDelegate?.removeOfflineTask(offlineRunnable)
        networkConnectionDelegate?.removeOnlineTask(onlineRunnable)
    }

    companion object {
        /**
         * provide a companion to create intent
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ColdStartActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, not only on the first launch.
        AnalyticsTracker.trackScreen(ScreenName.USER_COLD_START_VIEW)
    }
}
