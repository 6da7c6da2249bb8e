/*
 * Fills a detail panel for one related item through a VideoDetailActionBindingBase. The presenter
 * calls the overrides here to set texts, toggle the detail panel, cause text, loading view and
 * error view, and append title and content sections. The close, action and more buttons share one
 * click listener that forwards the clicked view id to the stored presenter. dismiss resets the
 * panel to its loading state, refresh slides the panel in, and hideLoading slides it out and hides
 * it only when the animation ends.
 */
package app.recommend.view

import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.analytics.ContentDescriptions
import com.lanretix.android.raltenia.R
import download.ui.DownloadPresenter
import download.ui.DownloadView
import app.ui.binding.VideoDetailActionBindingBase
import app.video.detail.LocalizedText
import app.coldstart3.RelatedItemViewModel

/**
 * Uses the binding root's context as the BaseMvpView context, so dialogs and strings resolve
 * against whatever holds that root view.
 */
class RecommendDetailView(
        private val binding: VideoDetailActionBindingBase
) : BaseMvpView<DownloadView>(binding.root.context), DownloadPresenter, View.OnClickListener {

    /**
     * True while the detail panel is visible; showStatus sets it, and hideLoading clears it after
     * its animation.
     */
    override val isEditMode: Boolean
        get() = binding.detailPanel.visibility == View.VISIBLE

    /**
     * Reads back the shown title, which is the loading string after dismiss.
     */
    override val title: String
        get() = binding.titleText.text.toString()

    /**
     * Stays null until setPresenter is called; clicks before then are ignored.
     */
    private var presenter: DownloadView? = null

    init {
        binding.closeButton.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        binding.moreButton.setOnClickListener(this)
        ContentDescriptions.setRecommendPanel(binding.closeButton, "recommended_detail_close_button")
    }

    override fun setPresenter(presenter: DownloadView) {
        this.presenter = presenter
    }

    override fun onBack() {
        binding.errorView.visibility = View.VISIBLE
    }

    override fun setVisible(visible: Boolean) {
        binding.actionButton.isEnabled = visible
    }

    override fun showMessage(metadata: String) {
        binding.metadataText.text = metadata
    }

    override fun showStatus(i: Int) {
        binding.detailPanel.visibility = View.VISIBLE
    }

    override fun clearSelection() {
        binding.errorView.visibility = View.GONE
    }

    override fun showTitle(name: String) {
        binding.nameText.text = name
    }

    override fun setSubscription(title: LocalizedText) {
        binding.titleText.text = title.resolve(context)
    }

    override fun addItem(item: RelatedItemViewModel) {
        binding.bind(item)
    }

    override fun setDetail(cause: LocalizedText) {
        binding.causeText.text = cause.resolve(context)
    }

    override fun showPosition(i: Int) {
        // The value of i goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        binding.causeText.visibility = i
    }

    override fun setClickListener(clickListener: View.OnClickListener) {
        // Replaces the listener set in init, so action button clicks no longer reach
        // presenter.showProgress.
        binding.actionButton.setOnClickListener(clickListener)
    }

    override fun removeAt(i: Int) {
        // The value of i is a drawable resource id used for the action button background.
        binding.actionButton.setBackgroundResource(i)
    }

    override fun refresh() {
        binding.detailPanel.startAnimation(AnimationUtils.loadAnimation(hostContext, R.anim.view_recommended_item_bottom_in))
    }

    override fun dismiss() {
        // Restores the waiting state: empty metadata, loading title, hidden cause, visible loading
        // view, disabled action and no info sections.
        binding.metadataText.text = ""
        binding.titleText.text = hostContext.getString(R.string.content_detail_load_data)
        binding.causeText.visibility = View.GONE
        binding.loadingView.visibility = View.VISIBLE
        binding.actionButton.isEnabled = false
        binding.sectionContainer.removeAllViews()
    }

    override fun setProgress(i: Int) {
        // Passed straight to setVisibility, like showPosition.
        binding.loadingView.visibility = i
    }

    override fun showAlert(title: String, content: String) {
        // Each call appends one section, and only dismiss removes them again.
        val actionPanel = LayoutInflater.from(hostContext).inflate(R.layout.view_detail_info_section, null)
        (actionPanel.findViewById<View>(R.id.label_title) as TextView).text = title
        (actionPanel.findViewById<View>(R.id.label_content) as TextView).text = content
        binding.sectionContainer.addView(actionPanel)
    }

    override fun hideLoading() {
        val animation = AnimationUtils.loadAnimation(hostContext, R.anim.view_recommended_item_bottom_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // Hides the panel only once the slide-out has played; hiding it at once would cut the
            // animation short.
            override fun onAnimationEnd(animation: Animation) {
                binding.detailPanel.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        binding.detailPanel.startAnimation(animation)
    }

    override fun onClick(view: View) {
        // Sends the clicked view's id so the presenter can tell close, action and more apart.
        if (presenter != null) {
            presenter!!.showProgress(view.id)
        }
    }
}
