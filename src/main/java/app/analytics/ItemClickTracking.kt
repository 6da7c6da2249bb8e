package app.analytics

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Tracks a click on an item of a section: the action under the fragment's screen, labelled with
 * the section's header, with the item's variables.
 */
fun Activity.trackItemClick(fragment: Fragment?, action: String, header: String?, item: Any?) {
    AnalyticsTracker.trackAction(this, fragment, action, header, item)
}
