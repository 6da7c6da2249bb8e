package quavoza

import android.graphics.Bitmap
import app.content2.BitmapUtils
import app.prefs.QuavoZaPrefs
import zj.h_2

class BannerModelImpl : BannerModel {

    private val store = QuavoZaPrefs()

    override fun setDismissed(yes: Boolean) {
        store.setBannerMinimized(yes)
    }

    /**
     * Dismissed means minimized; true makes show() pick the mini banner in state 0.
     */
    override fun isDismissed(): Boolean = store.isBannerMinimized()

    override fun loadImage(url: String): h_2<Bitmap> {
        return BitmapUtils.loadBitmapObservable(url)
    }
}
