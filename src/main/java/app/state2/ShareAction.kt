/*
 * Models a share request as one of five cases. Each case pairs the text or URL to share with a map
 * of analytics dimension values, and those values may be null.
 */
package app.state2

import jf.GoogleAnalyticsTracker.DimensionKey

sealed class ShareAction {
    /**
     * Copy-link and other-target shares carry a URL, while the three named networks carry composed
     * share content.
     */
    data class ShareWithCopyUrl(
        val shareUrl: String,
        val gaMap: Map<DimensionKey, Any?>,
    ) : ShareAction()

    data class ShareWithX(
        val shareContent: String,
        val gaMap: Map<DimensionKey, Any?>,
    ) : ShareAction()

    data class ShareWithFacebook(
        val shareContent: String,
        val gaMap: Map<DimensionKey, Any?>,
    ) : ShareAction()

    data class ShareWithInstagram(
        val shareContent: String,
        val gaMap: Map<DimensionKey, Any?>,
    ) : ShareAction()

    data class ShareWithOther(
        val shareUrl: String,
        val gaMap: Map<DimensionKey, Any?>,
    ) : ShareAction()
}
