/*
 * Presents a cold-start item picker, binding itself to the view and starting the model when it is
 * built. Adding or removing an item changes the model and then redraws the view from the model's
 * tracks. resume registers a playback listener whose stop callback reports the selections, and
 * skipping clears the model and unregisters that listener.
 */
package coldstart

import analytics.repro.ReproUserProfile
import app.coldstart3.ColdStartItem
import jb.PlaylistEntry
import jb.PlaylistManager
import jb.PlaylistSession
import screen.ScreenName

class ColdStartPresenter(
    val view: PlaylistSession,
    val model: PlaylistManager
): PlaylistEntry{
    init {
        view.presenter = this
        model.start()
    }

    private var playbackListener: PlaylistManager.PlaybackListener? = null

    /**
     * Calls model.load once for each current track with its id as the value, then passes the whole
     * list to the user profile's favorites.
     */
    fun reportSelection(){
        model.getTracks().forEach {
            model.load(ScreenName.USER_COLD_START_VIEW, Constants.ACTION_SELECTED_ITEM, it.id.toString())
        }
        ReproUserProfile.setFavoriteContents(model.getTracks())
    }

    override fun getItems(): List<ColdStartItem> {
        return model.getTracks()
    }

    override fun isPlaying(): Boolean {
        return model.isActive()
    }

    override fun add(item: ColdStartItem) {
        model.add(item)
        refreshView()
    }

    override fun remove(item: ColdStartItem) {
        model.remove(item)
        refreshView()
    }

    /**
     * The view first gets removeAll when the model is active or enqueue when it is not, and then
     * gets addAll of the same list, and looping stays on only while the list is non-empty.
     */
    fun refreshView() {
        val items = model.getTracks()
        if (model.isActive()){
            view.removeAll(items)
        }else{
            view.enqueue(items)
        }
        view.addAll(items)
        view.setLooping(items.isNotEmpty())
    }

    override fun pause() {
        loadItems()
        view.open()
    }

    override fun resume() {
        view.whenReady {
            model.clear()
        }
        val listener = object: PlaylistManager.PlaybackListener{
            override fun onStarted() {
                view.refresh()
                view.close()
            }

            override fun onStopped() {
                reportSelection()
                view.refresh()
                view.reset()
            }
        }
        playbackListener = listener
        model.addListener(listener)
        model.load(ScreenName.USER_COLD_START_VIEW, Constants.ACTION_CLICK_SAVE, null)
    }

    override fun stop() {
        view.setRepeat(true){
            onSkipped()
        }
        model.load(ScreenName.USER_COLD_START_VIEW, Constants.ACTION_CLICK_SKIP, null)
    }


    /**
     * Clearing waits until the view is ready, and dropping the listener reference makes a second
     * skip leave the model's listeners untouched.
     */
    fun onSkipped() {
        view.whenReady {
            model.clear()
        }
        playbackListener?.let { model.removeListener(it) }
        playbackListener = null
    }

    fun loadItems() {
        view.setShuffle(true)
        view.setMuted(false)
        // While loading, shuffle is off and the view is muted, and a loaded result unmutes it and
        // replaces the view's content with the grouped lists.
        model.setListListener(object : PlaylistManager.ListListener {
            override fun onLoading() {
                view.setShuffle(false)
                view.setMuted(true)
            }

            override fun onLoaded(items: List<List<ColdStartItem>>) {
                // render list on success
                view.setShuffle(false)
                view.setMuted(false)
                view.replaceAll(items)
            }
        })
    }

    companion object {
        private object Constants{
            const val ACTION_CLICK_SKIP = "click_skip_button"
            const val ACTION_CLICK_SAVE = "click_save_button"
            const val ACTION_SELECTED_ITEM = "selected_item"
        }
    }
}
