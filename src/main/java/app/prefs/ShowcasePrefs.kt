package app.prefs

/**
 * Store preferences for 'Showcase' feature of pages.
 *
 */
class ShowcasePrefs : PreferenceStore("showcase_internal") {

    /**
     * Check a specific 'shot' is ever taken.
     *
     * @param shot the specific 'shot' to be checked
     * @return `true` if it has ever taken, `false` otherwise
     */
    @Suppress("FunctionName")
    internal fun isShotTaken(shot: Int): Boolean =
        prefs.getBoolean("hasShot$shot", false)

    /**
     * Make a specific 'shot' has not [taken][markShotTaken] before.
     *
     * @param shot the specific 'shot' to be cleared
     */
    @Suppress("FunctionName")
    internal fun clearShot(shot: Int) {
        // Removing the key, rather than writing false, lets isShotTaken fall back to its false
        // default. Each shot has its own key, e.g. shot 3 uses "hasShot3".
        prefs.edit().remove("hasShot$shot").apply()
    }

    /**
     * Marks a specific 'shot' has [taken][isShotTaken].
     *
     * @param shot the specific 'shot' to be let [isShotTaken] after this call
     */
    @Suppress("FunctionName")
    internal fun markShotTaken(shot: Int) {
        // The flag stays true until clearShot is called for the same shot number.
        prefs.edit().putBoolean("hasShot$shot", true).apply()
    }
}
