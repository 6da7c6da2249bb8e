/*
 * Queues tutorial showcase overlays and shows them one at a time on the main thread. enqueue moves
 * an old stored flag to its numeric id, skips showcases that are disabled or already taken, adds
 * the runnable once and reposts advanceRunnable after the delay. advanceRunnable starts the next
 * runnable only while nothing is showing. ShowcaseEventHandler marks the queue busy and records
 * the view on show, clears both on hide, and starts the next item on did-hide. enabled gates
 * enqueue, while allowed is only reported through isAllowed.
 */
package app.cooperation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import app.analytics.ContentDescriptions
import app.di2.AppService
import app.prefs.ShowcasePrefs
import com.lanretix.android.raltenia.R
import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import java.util.LinkedList

internal class ShowcaseManager {

    companion object {
        private val TAG = ShowcaseManager::class.java.simpleName
        private fun setShowcaseTarget(showcaseView: ShowcaseView, view: View) {
            showcaseView.setTarget(ViewTarget(view))
        }

        private fun getShowcases(manager: ShowcaseManager) = manager.showcases
        private fun setRunning(manager: ShowcaseManager, running: Boolean) {
            manager.running = running
        }

        private fun runNext(manager: ShowcaseManager) {
            // While a showcase is on screen nothing starts; the did-hide event calls runPending
            // again, so the queue drains one item per hide.
            if (manager.running || manager.queue.isEmpty()) return

            // add appends and pop takes the head, so showcases run in the order they were first
            // queued.
            manager.queue.pop().run()
        }
    }

    private var running: Boolean = false
    private val queue: LinkedList<Runnable> = LinkedList()
    private val showcases: MutableList<ShowcaseView> = mutableListOf()

    private val handler = Handler(Looper.getMainLooper())

    fun enqueue(showcaseRunnable: Runnable, showcaseId: Int, delay: Long = 1000L) {
        // The migration runs first, so a flag taken under the old key already blocks this enqueue.
        updatePreference(showcaseId)
        if (!enabled || getPreference().isShotTaken(showcaseId)) return

        // contains compares by equals, so only the same Runnable instance is kept out; a new
        // lambda for the same showcase is queued again.
        if (!queue.contains(showcaseRunnable)) queue.add(showcaseRunnable)
        // Reposting restarts the wait: enqueues at 0 ms and 500 ms with the default delay start
        // the first queued showcase at 1500 ms.
        handler.removeCallbacks(advanceRunnable)
        handler.postDelayed(advanceRunnable, delay)
    }

    //Re-targets the showcase view to the target view on every layout pass of the layout view until the showcase goes away.
    fun attachShowcase(layoutView: View?, showcaseView: ShowcaseView?, targetView: View?, showcaseId: Int) {
        if (layoutView == null || showcaseView == null || targetView == null) return
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            setShowcaseTarget(showcaseView, targetView)
        }
        // The re-targeting listener is added only for showcases not yet taken.
        // LayoutListenerRemover detaches it on the hide and did-hide events.
        if (!getPreference().isShotTaken(showcaseId)) {
            layoutView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            val eventHandler = ShowcaseEventHandler()
            showcaseView.setOnShowcaseEventListener(eventHandler)
            eventHandler.setDelegate(LayoutListenerRemover(layoutView, listener))
        }
    }

    fun getVisibleShowcase(): ShowcaseView? = showcases.find { it.isShown }

    fun createBuilder(activity: Activity): ShowcaseView.Builder {
        // The fresh handler has no delegate; it still updates the running flag and the list of
        // shown views.
        return ShowcaseView.Builder(activity).withMaterialShowcase().setShowcaseEventListener(ShowcaseEventHandler())
    }

    fun getPreference(): ShowcasePrefs{
        return AppService.components.showcase
    }

    fun updatePreference(showcaseId : Int) {
        // Only ids 1 to 5 have an old R.id key; any other id returns without touching the
        // preferences.
        val actionId = when (showcaseId) {
            1 -> R.id.show_case_chromecast
            2 -> R.id.show_case_my_page
            3 -> R.id.show_case_sub_genres
            4 -> R.id.show_case_sort_filter
            5 -> R.id.show_case_watch_later
            else -> return
        }

        val preference = getPreference()
        // The old key is cleared after copying, so the move happens once and later calls skip it.
        if (preference.isShotTaken(actionId)) {
            preference.markShotTaken(showcaseId)
            preference.clearShot(actionId)
        }
    }

    fun hideShown() {
        // Iterates over a copy, because hiding fires onShowcaseViewHide, which removes the view
        // from showcases.
        for (showcaseView in showcases.toList()) {
            if (showcaseView.isShown) {
                showcaseView.hide()
            }
        }
    }

    fun isAllowed(): Boolean {
        return allowed
    }

    /** isAllowed() read as a property, as the catalog grid's showcase does. */
    @get:JvmName("getAllowedState")
    val isAllowed: Boolean get() = isAllowed()

    fun enable() {
        this.enabled = true
    }

    /**
     * enable() alone does not undo this: the queue and the pending advance are gone, so showcases
     * must be queued again.
     */
    fun cancel() {
        this.queue.clear()
        this.handler.removeCallbacks(advanceRunnable)
        this.enabled = false
        hideShown()
    }

    fun reset() {
        this.allowed = true
        this.enabled = true
    }

    /**
     * Only allowed is cleared; enabled stays as it was, so enqueue still accepts showcases
     * afterwards.
     */
    fun remove2(showcaseRunnable: Runnable){
        this.allowed = false
        if (this.queue.contains(showcaseRunnable)) {
            this.queue.remove(showcaseRunnable)
        }
        hideShown()
    }

    /**
     * Clearing the stored flags lets every showcase show again; allowed is left as it was.
     */
    fun resetShowcase() {
        this.enabled = true
        getPreference().clear()
    }

    fun runPending() {
        this.advanceRunnable.run()
    }

    private var enabled = true
    private var allowed = true
    private val advanceRunnable = Runnable {
        runNext(this@ShowcaseManager)
    }

    private inner class ShowcaseEventHandler : OnShowcaseEventListener {
        private var delegate: OnShowcaseEventListener? = null


        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView) {
            //Moves on to the next queued showcase.
            delegate?.onShowcaseViewDidHide(showcaseView)
            // The delegate runs before the next showcase starts, so an attached layout listener is
            // removed first.
            runPending()
        }

        override fun onShowcaseViewHide(showcaseView: ShowcaseView) {
            //Called when a showcase is hidden.
            delegate?.onShowcaseViewHide(showcaseView)
            // running is cleared on hide, before did-hide calls runPending, so the next item is
            // not blocked.
            setRunning(this@ShowcaseManager, false)
            getShowcases(this@ShowcaseManager).remove(showcaseView)
        }

        override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent) {
            // Called when a showcase is touched
        }

        override fun onShowcaseViewShow(showcaseView: ShowcaseView) {
            //Called when a showcase is shown.
            delegate?.onShowcaseViewShow(showcaseView)
            // Setting running here keeps queued showcases waiting until this one hides.
            setRunning(this@ShowcaseManager, true)
            getShowcases(this@ShowcaseManager).add(showcaseView)
            showcaseView.isClickable = true
            ContentDescriptions.setButtonId(showcaseView)

        }

        fun setDelegate(delegate: OnShowcaseEventListener) {
            this.delegate = delegate
        }
    }

    /**
     * Removes the re-targeting listener on both hide events; whichever comes second finds it
     * already gone.
     */
    private class LayoutListenerRemover(
        private val view: View, private val listener: ViewTreeObserver.OnGlobalLayoutListener
    ) : OnShowcaseEventListener {
        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }

        override fun onShowcaseViewHide(showcaseView: ShowcaseView) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }

        override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent) {
            // Not implemented.
        }

        override fun onShowcaseViewShow(showcaseView: ShowcaseView) {

        }
    }
}
