/*
 * Opens an artist screen on click, identified either by an Artist object or by a legacy ID string,
 * depending on the constructor. Optional callbacks let a caller add extras to the navigation and
 * hear when the click has been handled.
 */
package clicklisteners

import android.content.Context
import android.content.Intent
import android.view.View
import app.analytics.FragmentNavigator
import com.brivalor.video.library.objects.content.Artist
import ui.item.CompletionCallback
import ui.item.IntentHandler

class ArtistClickListener : View.OnClickListener {
    private val context: Context
    private var artist: Artist? = null
    private var legacyId: String = ""
    private var intentCallback: IntentHandler? = null
    private var completionCallback: CompletionCallback? = null

    constructor(context: Context, artist: Artist?) {
        this.context = context
        this.artist = artist
    }

    constructor(context: Context, legacyId: String) {
        this.context = context
        this.legacyId = legacyId
    }

    fun setIntentCallback(callback: IntentHandler?) {
        this.intentCallback = callback
    }

    fun setCompletionCallback(callback: CompletionCallback?) {
        this.completionCallback = callback
    }

    override fun onClick(view: View?) {
        val fragmentsIntent = Intent()
        // The Intent only carries extras; the intent callback must run before showArtist so that
        // anything it adds reaches the navigation.
        intentCallback?.handleIntent(fragmentsIntent)
        // From the Artist constructor, legacyId stays empty; from the legacyId constructor, artist
        // is null, so a null id and name are passed.
        FragmentNavigator.showArtist(context, artist?.id, artist?.name, legacyId, fragmentsIntent.extras)
        completionCallback?.onCompleted()
    }
}
