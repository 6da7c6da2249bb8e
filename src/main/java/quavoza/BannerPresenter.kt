/*
 * Callers set state and banner, then call show; views forward clicks.
 */
package quavoza

import android.view.View
import app.coldstart3.Banner as CatchupBanner

interface BannerPresenter {

    fun setState(state: Int)

    fun setCatchupBanner(catchupBanner: CatchupBanner)

    fun show()

    fun onClick(view: View)
}
