package quavoza

import android.graphics.Bitmap
import android.view.View
import app.analytics.FragmentNavigator
import app.content.MyPageNoticeSection
import com.lanretix.android.raltenia.customUI.quavoZa.QuavoZaView
import com.lanretix.android.raltenia.customUI.quavoZa.QuavoZaView.BannerVisibility
import app.coldstart3.Banner as QuavoZa

class BannerViewImpl(
    private val mQuavoZa: QuavoZaView?,
) : BannerView {

    /**
     * Declared before init so the click listener bound there finds the presenter already built.
     */
    private val presenter: BannerPresenter = BannerPresenterImpl(
        mView = this,
        mModel = BannerModelImpl()
    )

    init {
        bindClickListener()
    }

    override fun setVisibility(visibility: BannerVisibility) {
        mQuavoZa?.setVisibility(visibility)
    }

    override fun hide() {
        mQuavoZa?.animateToMiniBanner()
    }

    override fun setNormalBannerBackground(bitmap: Bitmap) {
        mQuavoZa?.setNormalBannerBackground(bitmap)
    }

    override fun setMiniDescription(description: String?) {
        mQuavoZa?.setMiniQuavoZaDescription(description)
    }

    override fun openSection(view: View, section: MyPageNoticeSection, state: Int) {
        val context = view.context
        FragmentNavigator.showSectionLive(context, state, section)
    }


    override fun bindItems(state: Int, items: ArrayList<Any>) {
        // Only the first item is used; an empty list or another type hides the banner and never
        // reaches the presenter.
        if (items.isEmpty() || items[0] !is QuavoZa) {
            mQuavoZa?.setVisibility(BannerVisibility.GONE)
            return
        }
        // Both must be set before show(), which reads state and banner.
        presenter.setState(state)
        val catchupNoticeObj = items[0] as QuavoZa
        presenter.setQuavoZa(catchupNoticeObj)
        presenter.show()
    }

    private fun bindClickListener() {
        // The presenter picks the action from the clicked view's id.
        mQuavoZa?.setOnClickListener { v -> presenter.onClick(v) }
    }
}
