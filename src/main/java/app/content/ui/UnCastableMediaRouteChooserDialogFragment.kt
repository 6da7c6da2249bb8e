/*
 * Replaces the media-route chooser with a plain alert that shows a not-supported message, so no
 * route can be picked from it.
 */
package app.content.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import com.lanretix.android.raltenia.R

class UnCastableMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {

    companion object {
        const val TAG = "UnCastableMediaRouteChooserDialogFragment"

        fun newInstance(): UnCastableMediaRouteChooserDialogFragment {
            return UnCastableMediaRouteChooserDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The positive button has no listener, so tapping it only dismisses the dialog; context!!
        // throws if the fragment is not attached.
        return AlertDialog.Builder(context!!)
                .setMessage(R.string.dialog_chromecast_not_supported_4k_content_message)
                .setPositiveButton(R.string.dialog_chromecast_not_supported_4k_content_positive, null)
                .create()
    }

}
