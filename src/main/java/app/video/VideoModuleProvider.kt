/*
 * Hands out a SearchRepository by delegating to AppServiceLocator.
 */
package app.video

import com.brivalor.video.AppServiceLocator
import search.SearchRepository

object VideoModuleProvider {
    fun createSearchRepository(): SearchRepository = AppServiceLocator.createSearchRepository()
}
