/*
 * Each watching action carries the string resource id used to label it.
 */
package navigation.action

import com.lanretix.android.raltenia.R

enum class WatchingAction(val resId: Int) {
    NAVIGATE_TO_DETAIL_PAGE(R.string.navigate_to_detail_page),
    REMOVE_FROM_CONTINUE_WATCHING(R.string.remove_from_continue_watching);
}
