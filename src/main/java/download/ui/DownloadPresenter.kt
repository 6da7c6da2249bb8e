/*
 * Declares the UI operations of the download screen as an MvpView typed on DownloadView, covering
 * messages, alerts, progress, selection, items and dismissal. DownloadView is in turn a
 * ViewController typed on this interface, so each names the other as its partner.
 */
package download.ui

import android.view.View
import app.coldstart3.RelatedItemViewModel
import app.recommend.view.MvpView
import app.video.detail.LocalizedText

interface DownloadPresenter : MvpView<DownloadView> {
    fun setVisible(visible: Boolean)
    fun refresh()
    fun showMessage(message: String)
    fun showAlert(title: String, message: String)
    fun setProgress(progress: Int)
    fun setSubscription(subscription: LocalizedText)
    fun onBack()
    fun clearSelection()
    fun showStatus(status: Int)
    fun showPosition(position: Int)
    fun showTitle(title: String)
    fun setDetail(detail: LocalizedText)
    fun dismiss()
    fun hideLoading()
    fun setClickListener(listener: View.OnClickListener)
    val isEditMode: Boolean
    val title: String
    fun addItem(item: RelatedItemViewModel)
    fun removeAt(index: Int)
}
