/*
 * Backs the banner model with catch-up banner preferences for the dismissed flag and a bitmap
 * utility for loading images.
 */
package quavoza

import io.reactivex.Observable
import android.graphics.Bitmap
import app.content2.BitmapUtils
import app.prefs.CatchupBannerPrefs

class BannerModelImpl : BannerModel {

    /**
     * Dismissed is stored as the minimized flag.
     */
    private val store = CatchupBannerPrefs()

    override fun setDismissed(yes: Boolean) {
        store.setBannerMinimized(yes)
    }

    override fun isDismissed(): Boolean = store.isBannerMinimized()

    override fun loadImage(url: String): Observable<Bitmap> {
        return BitmapUtils.loadBitmapObservable(url)
    }
}
