package app.video.detail

/**
 * The members are stateless singletons, so `is` and == behave alike.
 */
sealed class SealedMarker {
    object Alpha : SealedMarker()
    object Beta : SealedMarker()
    object Gamma : SealedMarker()
    object Delta : SealedMarker()
    object Epsilon : SealedMarker()
    object Zeta : SealedMarker()
    object Eta : SealedMarker()
    object Theta : SealedMarker()
}
