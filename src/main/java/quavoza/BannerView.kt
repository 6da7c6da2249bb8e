/*
 * View contract that the banner presenter drives: visibility, background, mini text, collapsing
 * and opening a section. It also has bindItems, which takes raw list items and a state code.
 */
package quavoza

import android.graphics.Bitmap
import android.view.View
import app.content.MyPageNoticeSection
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView.BannerVisibility

interface BannerView {

    fun setVisibility(visibility: BannerVisibility)

    fun hide()

    fun setNormalBannerBackground(bitmap: Bitmap)

    fun setMiniDescription(description: String?)

    fun openSection(view: View, section: MyPageNoticeSection, state: Int)

    fun bindItems(state: Int, items: ArrayList<Any>)

}
