/*
 * Controller side paired with DownloadPresenter, which updates an item's checked state and shows
 * or hides progress.
 */
package download.ui

import app.coldstart3.RelatedItemViewModel

interface DownloadView : app.player2.ViewController<DownloadPresenter> {
    fun updateVideo(item: RelatedItemViewModel, checked: Boolean)
    fun showProgress(progress: Int)
    fun hideProgress()
}
