package app.content.ui

/**
 * Returning false leaves the back press to the default handling.
 */
interface BackPressListener {

    /**
     * To trigger callback when user press the system back button.
     * @return true if consumed; false otherwise
     */
    fun onBackPressed(): Boolean
}
