/*
 * Supplies the media-route chooser dialog, swapping in a fragment that shows only a notice instead
 * of route choices.
 */
package app.content.ui

import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

class CastChooserDialogFactory : MediaRouteDialogFactory() {
    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
        return UnCastableMediaRouteChooserDialogFragment.newInstance()
    }
}
