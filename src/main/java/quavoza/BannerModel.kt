package quavoza

import android.graphics.Bitmap
import zj.h_2

interface BannerModel {

    /**
     * Persisted in BannerModelImpl as the banner's minimized flag.
     */
    fun setDismissed(yes: Boolean)

    fun isDismissed(): Boolean

    fun loadImage(url: String): h_2<Bitmap>
}
