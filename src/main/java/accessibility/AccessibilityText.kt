package accessibility

/**
 * Descriptions that tell the pages of a banner apart for accessibility services and UI tests.
 */
object AccessibilityText {

    /** The description of the banner page showing item [position] (zero-based): "banner_1" for 0. */
    @JvmStatic
    fun getText(position: Int): String = "banner_${position + 1}"
}
