/*
 * Adapts a catch-up banner custom view to the banner view contract and owns the presenter, which
 * is built with this view and a preference-backed model. bindItems is the entry point: it checks
 * the first item, passes state and banner to the presenter, then asks it to show. Clicks go to the
 * presenter, and its calls return here to be forwarded to the custom view, which may be null and
 * then makes them no-ops.
 */
package quavoza

import android.graphics.Bitmap
import android.view.View
import app.analytics.FragmentNavigator
import app.content.MyPageNoticeSection
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView.BannerVisibility
import app.coldstart3.Banner as CatchupBanner

class BannerViewImpl(
    private val mCatchupBannerView: CatchupBannerView?,
) : BannerView {

    private val presenter: BannerPresenter = BannerPresenterImpl(
        mView = this,
        mModel = BannerModelImpl()
    )

    init {
        bindClickListener()
    }

    override fun setVisibility(visibility: BannerVisibility) {
        mCatchupBannerView?.setVisibility(visibility)
    }

    override fun hide() {
        mCatchupBannerView?.animateToMiniBanner()
    }

    override fun setNormalBannerBackground(bitmap: Bitmap) {
        mCatchupBannerView?.setNormalBannerBackground(bitmap)
    }

    override fun setMiniDescription(description: String?) {
        mCatchupBannerView?.setMiniCatchupBannerDescription(description)
    }

    override fun openSection(view: View, section: MyPageNoticeSection, state: Int) {
        val context = view.context
        FragmentNavigator.showSectionLive(context, state, section)
    }


    override fun bindItems(state: Int, items: ArrayList<Any>) {
        // Only the first item is used; an empty list or a first item that is not a banner hides
        // the view without touching the presenter.
        if (items.isEmpty() || items[0] !is CatchupBanner) {
            mCatchupBannerView?.setVisibility(BannerVisibility.GONE)
            return
        }
        presenter.setState(state)
        val catchupNoticeObj = items[0] as CatchupBanner
        presenter.setCatchupBanner(catchupNoticeObj)
        presenter.show()
    }

    private fun bindClickListener() {
        mCatchupBannerView?.setOnClickListener { v -> presenter.onClick(v) }
    }
}
