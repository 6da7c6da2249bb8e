/*
 * Contract for a dismissible banner's saved state and image loading.
 */
package quavoza

import io.reactivex.Observable
import android.graphics.Bitmap

interface BannerModel {

    fun setDismissed(yes: Boolean)

    fun isDismissed(): Boolean

    fun loadImage(url: String): Observable<Bitmap>
}
