package expiry

import api.request.NoticeRequest

/**
 * Whether the notice is to be fetched again before the next screen shows (set when the app has
 * left the foreground), and the fetch under way.
 */
object ExpiryChecker {
    private var checkNeeded = false

    @JvmStatic
    var task: NoticeRequest? = null

    @JvmStatic
    fun isCheckNeeded(): Boolean = checkNeeded

    @JvmStatic
    fun setCheckNeeded(needed: Boolean) {
        checkNeeded = needed
    }
}
