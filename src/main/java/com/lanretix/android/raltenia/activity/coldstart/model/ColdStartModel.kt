/*
 * Holds the cold-start selection list and runs the network requests behind it, reporting results
 * through PlaylistManager callbacks. Items picked by the user build up in an in-memory list. A
 * list request fills the choices, a save request sends the current picks, and a skip request
 * declines. The latest request of each kind is kept so that clear() can cancel all three when the
 * screen is torn down.
 */
package com.lanretix.android.raltenia.activity.coldstart.model

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.coldstart.ColdStartListRequest
import app.coldstart.ColdStartSaveRequest
import app.coldstart.ColdStartSkipRequest
import app.coldstart3.ColdStartItem
import app.net.BaseRequest
import jb.PlaylistManager
import app.prefs.NeedToShowPrefs
import screen.ScreenName

class ColdStartModel : ViewModel(), PlaylistManager {
    /**
     * Each field holds the most recent request of its kind, or null if none has started; clear()
     * cancels whichever are set.
     */
    internal var loadTask: ColdStartListRequest? = null
    internal var syncTask: ColdStartSaveRequest? = null
    internal var fetchTask: ColdStartSkipRequest? = null

    private val items = arrayListOf<ColdStartItem>()
    override fun isActive(): Boolean {
        // The selection counts as active only with at least three items, so two picks give false
        // and three give true.
        return getTracks().size >= 3
    }

    override fun getTracks(): List<ColdStartItem> {
        return items
    }

    override fun add(item: ColdStartItem) {
        items.add(item)
    }

    override fun remove(item: ColdStartItem) {
        // Only the first equal entry is removed and the loop stops there, so a duplicate item
        // added twice still leaves one copy behind.
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == item) {
                iterator.remove()
                break
            }
        }
    }

    override fun addListener(callback: PlaylistManager.PlaybackListener) {
        // Starts a save request built from the current item list; completion maps to onStopped and
        // any status code maps to onStarted.
        ColdStartSaveRequest(getTracks()).apply {
            setListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    callback.onStopped()
                }

                override fun onStatus(statusCode: Int) {
                    callback.onStarted()
                }
            })
            syncTask = this
            start()
        }
    }

    override fun removeListener(callback: PlaylistManager.PlaybackListener) {
        // Same callback mapping as the save path, but for a skip request that sends no items.
        ColdStartSkipRequest().apply {
            setListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    callback.onStopped()
                }

                override fun onStatus(statusCode: Int) {
                    callback.onStarted()
                }
            })
            fetchTask = this
            start()
        }
    }

    override fun clear() {
        loadTask?.cancel()
        syncTask?.cancel()
        fetchTask?.cancel()
    }

    override fun setListListener(callback: PlaylistManager.ListListener) {
        // When an earlier list request exists and its rows are not empty, its onComplete is called
        // again instead of starting a new network request.
        if (loadTask != null && loadTask?.itemRows?.size != 0) {
            loadTask?.onComplete()
        } else {
            ColdStartListRequest().apply {
                setListener(object : BaseRequest.Listener() {
                    override fun onCompleted() {
                        // An empty result is reported as still loading rather than as a loaded
                        // empty list.
                        if (itemRows.isEmpty())
                            callback.onLoading()
                        else
                            callback.onLoaded(itemRows)
                    }

                    override fun onStatus(statusCode: Int) {
                        callback.onLoading()
                    }
                })
                loadTask = this
                start()
            }
        }
    }

    override fun load(screenName: ScreenName, action: String, label: String?) {
        // Forwards to analytics, passing null as the last argument.
        AnalyticsTracker.trackScreenAction(screenName, action, label, null)
    }

    override fun start() {
        // Records in preferences that the cold-start screen has been shown.
        NeedToShowPrefs().setColdStartShown(true)
    }
}
