/*
 * Follows the presentation display of the selected live-video route on the system MediaRouter and
 * reports it to one DisplayCallback. register stores the callback and subscribes routeCallback.
 * Each route selection, unselection or display change then rereads the selected route and reports
 * either the Display or a disconnect. unregister undoes both steps, after which no events are
 * forwarded.
 */
package app.presentation

import android.content.Context
import android.media.MediaRouter
import android.view.Display
import app.raltenia.playback.Logger

class MediaRouteDisplayManager(context: Context) {

    private var callback: DisplayCallback? = null

    /**
     * Resolved on first use. It is null when the service is not a MediaRouter, which turns every
     * route call into a no-op and makes the display null.
     */
    private val router by lazy {
        context.getSystemService(Context.MEDIA_ROUTER_SERVICE)
            as? MediaRouter
    }

    /**
     * Recomputed from the router on every read rather than cached.
     */
    private val presentationDisplay: Display?
        get() = router?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)
            ?.presentationDisplay

    private val routeCallback = object : MediaRouter.SimpleCallback() {
        override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
            super.onRouteSelected(router, type, info)
            Logger.e(TAG, "onRouteSelected: type=$type, info=$info")
            notifyDisplayChanged()
        }

        override fun onRouteUnselected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
            super.onRouteUnselected(router, type, info)
            Logger.e(TAG, "onRouteUnselected: type=$type, info=$info")
            notifyDisplayChanged()
        }

        override fun onRoutePresentationDisplayChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
            super.onRoutePresentationDisplayChanged(router, info)
            Logger.e(TAG, "onRoutePresentationDisplayChanged info=$info")
            notifyDisplayChanged()
        }

        // A null display is reported as onDisplayDisconnected; with no callback registered, both
        // branches do nothing.
        private fun notifyDisplayChanged() {
            presentationDisplay?.let {
                callback?.onDisplayChanged(it)
            } ?: callback?.onDisplayDisconnected()
        }
    }

    val isDisplayConnected: Boolean
        get() = presentationDisplay != null

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun register(callback: DisplayCallback) {
        this.callback = callback
        router?.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routeCallback)
    }

    /**
     * Pushes the current display without waiting for a route event, and reports nothing when
     * disconnected.
     */
    fun dispatchDisplay() {
        presentationDisplay?.let { callback?.onDisplayChanged(it) }
    }

    fun unregister() {
        router?.removeCallback(routeCallback)
        callback = null
    }

    interface DisplayCallback {
        fun onDisplayChanged(display: Display)
        fun onDisplayDisconnected()
    }

    companion object {
        private val TAG = "javaClass"
    }
}
