package app.video.detail

/**
 * The live detail's key button states. The members are stateless singletons, so `is` and == behave
 * alike.
 */
sealed class SealedMarker {
    object NotStarted : SealedMarker()
    object DeviceAction : SealedMarker()
    object UnlimitedLive : SealedMarker()
    object SubscriptionRequired : SealedMarker()
    object RentRequired : SealedMarker()
    object PurchaseRequired : SealedMarker()
    object Playable : SealedMarker()
    object Ended : SealedMarker()
}
