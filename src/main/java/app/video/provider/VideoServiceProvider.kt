/*
 * The getter calls AppServiceLocator.createPlayerRepository on every access and caches nothing.
 */
package app.video.provider

import com.brivalor.video.AppServiceLocator
import video.api.VideoApi

object VideoServiceProvider {
    val service: VideoApi
        get() = AppServiceLocator.createPlayerRepository()
}
