/*
 * Makes links in a KKServiceDialog's message text clickable by giving its message TextView a
 * LinkMovementMethod.
 */
package ui.dialog

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.brivalor.toolkit.dialog.KKServiceDialog
import app.raltenia.playback.Logger
import app.util2.tagOf

fun KKServiceDialog.enableHyperLinks() {
    try {
        dialog?.findViewById<TextView?>(android.R.id.message)
    } catch (e: Exception) {
        Logger.warn(tagOf(this), "Failed to enable hyper link in dialog: $e")
        // If the dialog is absent, has no message view, or the lookup throws, the result is null
        // and nothing changes.
        null
    }?.apply {
        movementMethod = LinkMovementMethod.getInstance()
    }
}
