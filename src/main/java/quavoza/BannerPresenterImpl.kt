/*
 * Decides how the catch-up banner appears and reacts to taps. A view supplies a state code and a
 * banner, then calls show. Show hides the banner, shows the mini form if the model reports it
 * dismissed, or shows the normal form and starts loading its background. The pending image
 * subscription is kept, so the next show can dispose of it first. Taps open a notice section, and
 * the close button saves dismissal.
 */
package quavoza

import android.view.View
import app.content.MyPageNoticeSection
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView.BannerVisibility
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import app.coldstart3.Banner as CatchupBanner

class BannerPresenterImpl(
    private val mView: BannerView?,
    private val mModel: BannerModel,
) : BannerPresenter {

    private val tag: String = BannerPresenterImpl::class.java.simpleName

    private var catchupBanner: CatchupBanner? = null

    /**
     * Disposes the image subscription started by the last show; null when none is pending.
     */
    private var cancelImageLoad: (() -> Unit)? = null

    /**
     * Stays -1 until setState is called; show does nothing for any code other than 0, 1 and 7,
     * except cancel a pending load.
     */
    private var state: Int = -1

    override fun setState(state: Int) {
        this.state = state
    }

    override fun setCatchupBanner(catchupBanner: CatchupBanner) {
        this.catchupBanner = catchupBanner
    }

    override fun show() {
        // States 1 and 7 hide the banner; state 0 shows the mini or the normal banner
        cancelImageLoad?.invoke()
        cancelImageLoad = null
        when (state) {
            1,
            7,
            -> mView?.setVisibility(BannerVisibility.GONE)
            0 -> if (mModel.isDismissed()) {
                mView?.setMiniDescription(catchupBanner?.description)
                mView?.setVisibility(BannerVisibility.MINI_CATCHUP_BANNER_VISIBLE)
            } else {
                // A missing banner or URL passes an empty string to the loader; any load error
                // reaches the error callback and is only logged.
                val urlBackground = catchupBanner?.imageUrl ?: ""
                val imageLoad = mModel.loadImage(urlBackground)
                    .subscribe(
                        { bitmap -> mView?.setNormalBannerBackground(bitmap) },
                        { throwable -> Logger.error(tag, "Load catchup banner image failed. $throwable") }
                    )
                cancelImageLoad = { imageLoad.dispose() }
                mView?.setVisibility(BannerVisibility.NORMAL_CATCHUP_BANNER_VISIBLE)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.view_mini_catchup_banner,
            R.id.view_normal_catchup_banner,
            -> {
                val bundle = MyPageNoticeSection()
                // Missing content gives an empty url and title, and the type lookup then receives
                // null.
                bundle.url = catchupBanner?.content?.url ?: ""
                bundle.title = catchupBanner?.content?.title ?: ""
                bundle.type = SectionType.findByType(type = catchupBanner?.content?.type)
                mView?.openSection(view, bundle, state)
            }
            R.id.btn_normal_catchup_banner_close -> {
                // Saving dismissal makes the next show with state 0 choose the mini form.
                mModel.setDismissed(true)
                mView?.setMiniDescription(catchupBanner?.description)
                mView?.hide()
            }
        }
    }

}
