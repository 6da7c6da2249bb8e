package config

/**
 * Features the app turns on or off as a whole.
 */
object FeatureToggle {
    /** Search results show the user's viewing progress on their thumbnails. */
    val isVideoProgressEnable = true
}
