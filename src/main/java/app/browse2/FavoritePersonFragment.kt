/*
 * Lists the user's favorite persons in the selectable grid. The request is an ArtistRequest built
 * from the "content_url" argument and the current page, and the adapter is an ArtistContentAdapter
 * over the shared item list. While its view exists, the fragment listens for favorite-person
 * events and resets fetching when one arrives. Without arguments, neither a request nor an adapter
 * is created.
 */
package app.browse2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.browsedContent.ArtistContentAdapter
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.brivalor.video.library.protocol.ProtocolHub
import api.request.PagedListRequest
import app.ralvoria.ArtistRequest
import app.di2.AppService
import api.request.ContentListRequest

/**
 * [FavoritePersonFragment]
 * Shows a grid of the persons the user has marked as favorite.
 */

class FavoritePersonFragment : SelectableGridFragment() {

    override fun createContentLoader(): ContentListRequest? {
        val bundle = arguments ?: return null
        // A missing "content_url" becomes an empty URL instead of stopping the load.
        val url = bundle.getString("content_url") ?: ""
        return ArtistRequest(url, page, PagedListRequest.getDefaultPerPage())
    }

    override fun createContentAdapter(): BrowseAdapterContract? {
        val bundle = arguments ?: return null
        return ArtistContentAdapter(
            getItems(),
            activity,
            this,
            bundle.getString("title")
        )
    }

    override fun setMode(selected: Int) {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        // In edit mode the title puts the selection count before the subscribed-persons label: 3
        // selected gives "3 " followed by that string.
        actionBar?.title = "$selected ${getString(R.string.edit_subscribed_persons)}"
    }

    // When the favorite persons change, reload the grid
    private val favoriteListener = ProtocolHub.Listener { onFavoriteChanged(it) }

    /**
     * Registration here is paired with removal in onDestroyView, so each created view adds the
     * listener once and removes it once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Listen for "favorite person" changes so the grid can refresh automatically
        AppService.addTeleportationListener(ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, favoriteListener, TAG)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppService.removeTeleportationListener(ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, favoriteListener, TAG)
    }

    private val TAG = FavoritePersonFragment::class.java.simpleName

    /**
     * The event payload is ignored; any change simply resets fetching.
     */
    private fun onFavoriteChanged(response: Any?) {
        resetFetchData()
    }

}
