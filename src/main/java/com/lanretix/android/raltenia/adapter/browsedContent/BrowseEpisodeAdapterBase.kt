/*
 * Shared base for episode rows. It decides, per video, what the row's action button says and does,
 * and it formats the title and description for the collapsed and expanded states. setMetadata asks
 * VideoStatusResolver for a status code and routes it to a greyed label, a play or resume button,
 * a buy action or a generic action. The click handlers recompute the status and lead to the upsell
 * dialog, a watch-later toggle, or the delegate's onActionRequired. A seriesId of -1 turns off the
 * notify flag when status codes are computed for a click or a rent request.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTracker
import app.content.ui.UpsellDialogFragment
import app.update.VideoStatusResolver
import app.raltenia.playback.DurationFormatter
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import clicklisteners.PlaybackListener
import com.lanretix.android.raltenia.R
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Video
import mypage.usecase.GetFavoriteVideosUseCase
import ui.item.IntentHandler
import watchlater.VideoWatchLaterRequest

abstract class BrowseEpisodeAdapterBase(contents: ArrayList<*>, context: Context, fragment: KKFragment, contentTitle: String, seriesId: Int, tabType: Int, delegate: EpisodeActionCallback?) : EpisodeContentAdapter(contents, context, fragment, contentTitle, tabType) {
    /**
     * Passed to playback and used for status lookups on click. A value of -1 switches the notify
     * flag off in those lookups.
     */
    var seriesId: Int
    /**
     * Receives onActionRequired when a purchase or login has to be handled outside this adapter.
     * When it is null, those paths do nothing.
     */
    var delegate: EpisodeActionCallback?

    init {
        this.seriesId = seriesId
        this.delegate = delegate
    }

    override fun setMetadata(viewMetadata: View, position: Int) {
        super.setMetadata(viewMetadata, position)
        val video = this.getItem(position) as Video

        val layoutEpisodeAction = viewMetadata.findViewById<View>(R.id.layout_episode_action)
        val labelEpisodeAction = viewMetadata.findViewById<TextView>(R.id.label_episode_action)
        val labelEpisodeActionDescription: TextView = viewMetadata.findViewById(R.id.label_episode_action_description)

        // Computed with false as the notify flag, whereas onActionClicked passes seriesId != -1.
        val availabilityCode = VideoStatusResolver.getStatusCode(video, false)

        // The order of checks matters. Unavailable and under-age videos, and then HDR or 4K
        // videos, get a greyed play label with no click listener before the playable check runs,
        // so a playable 4K episode still appears disabled here.
        if (VideoStatusResolver.isUnavailable(availabilityCode) || VideoStatusResolver.isUnderAge(availabilityCode)) {
            showUnavailableAction(labelEpisodeAction)
            layoutEpisodeAction.setOnClickListener(null)
        } else if (VideoDisplayUtils.hasHdrEnabled(video) || VideoDisplayUtils.hasFourKEnabled(video)) {
            showUnavailableAction(labelEpisodeAction)
            layoutEpisodeAction.setOnClickListener(null)
        } else if (VideoStatusResolver.isPlayable(availabilityCode)) {
            bindResumeButton(video, availabilityCode, labelEpisodeAction, layoutEpisodeAction)
        } else if (VideoStatusResolver.isDenied(availabilityCode)) {
            bindBuyAction(layoutEpisodeAction, labelEpisodeAction, video)
        } else {
            bindActionButton(video, availabilityCode, labelEpisodeAction, layoutEpisodeAction)
        }

        labelEpisodeActionDescription.visibility = if (video.isEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Collapsed rows use child 0 of the container. The title wraps up to the configured maximum
     * line count with an end ellipsis, and the description becomes the duration, a separator and a
     * tap-to-view hint.
     */
    public override fun collapseRow(justCollapsedView: View, position: Int) {
        super.collapseRow(justCollapsedView, position)
        val holder = justCollapsedView.getTag() as BrowseContentAdapterBase.ContentViewHolder
        val video = this.getItem(position) as Video
        val rowMainContentLayout = holder.contentContainer
        val contentViewContainer = rowMainContentLayout.getChildAt(0)
        val label: TextView = contentViewContainer.findViewById(R.id.label_name)
        label.isSingleLine = false
        label.setMaxLines(KVAppBase.getAppContext().resources.getInteger(R.integer.max_nonexpanded_title_line))
        label.setEllipsize(TextUtils.TruncateAt.END)
        val description = contentViewContainer.findViewById<TextView>(R.id.label_description)
        val descriptionBuilder = StringBuilder()
        descriptionBuilder.append(DurationFormatter.format(video)).append("・").append(context.getText(R.string.label_tap_to_view_detail))
        description.text = descriptionBuilder.toString()
    }

    /**
     * Expanded rows shrink the title to a single line and the description to just the duration.
     * Subclasses bind the detail views in child 1.
     */
    override fun expandRow(justExpandedView: View, position: Int) {
        super.expandRow(justExpandedView, position)
        val holder = justExpandedView.getTag() as BrowseContentAdapterBase.ContentViewHolder
        val video = this.getItem(position) as Video
        val rowMainContentLayout = holder.contentContainer
        val contentViewContainer = rowMainContentLayout.getChildAt(0)
        val label: TextView = contentViewContainer.findViewById(R.id.label_name)
        label.isSingleLine = true
        val description = contentViewContainer.findViewById<TextView>(R.id.label_description)
        description.text = DurationFormatter.format(video)
    }

    fun bindResumeButton(video: Video, videoButtonState: Int, button: TextView, resumeButtonLayout: View) {
        // Status codes 7 and 9 show the resume label; every other code passed in shows play.
        if (videoButtonState == 7 || videoButtonState == 9) {
            button.text = context.getText(R.string.action_button_resume)
        } else {
            button.text = context.getText(R.string.action_button_play)
        }

        // The click tracks the label text shown at that moment, then starts playback through
        // PlaybackListener with this adapter's seriesId and collapsedPosition.
        resumeButtonLayout.setOnClickListener { v: View? ->
            AnalyticsTracker.trackAction(
                context as Activity,
                fragment,
                "click_episode_play_button",
                button.text.toString(),
                video,
                AnalyticsTracker.buildTabVariables(collapsedPosition)
            )
            val playbackListener = PlaybackListener(context, video, this.seriesId, collapsedPosition, false)
            // Copies original_tab_type from the hosting activity's intent onto the playback
            // intent. Nothing is copied if the context is not an Activity or has no intent. If the
            // extra is missing, getIntExtra returns -1, and that -1 is still copied.
            playbackListener.intentDecorator = IntentHandler { intent: Intent ->
                // Carry the tab the user came from over to the playback screen
                val sourceTabType =
                    if (context is Activity)
                        (context as Activity).intent
                            ?.getIntExtra("original_tab_type", -1)
                    else null

                if (sourceTabType != null) {
                    intent.putExtra("original_tab_type", sourceTabType)
                }
            }

            playbackListener.onClick(v)
        }
    }

    fun clearBackground(buttonLabel: TextView) {
        buttonLabel.background = null
    }

    /**
     * Greys the label and removes its background. The text is always the plain play label.
     */
    fun showUnavailableAction(playButtonLabel: TextView) {
        clearBackground(playButtonLabel)
        playButtonLabel.setTextColor(ContextCompat.getColor(KVAppBase.getAppContext(), R.color.silverChalice))
        playButtonLabel.text = context.getText(R.string.action_button_play)
    }

    /**
     * The click handler is attached before the label is chosen, so every branch shares it. Free
     * videos show play, buyable ones get their price text, coming-soon ones show the notify state,
     * and anything else shows the expired label.
     */
    fun bindActionButton(video: Video, status: Int, button: TextView, layoutAction: View) {
        layoutAction.setOnClickListener { onActionClicked(video, button) }

        if (VideoStatusResolver.isFree(status)) {
            button.text = context.getText(R.string.action_button_play)
        } else if (VideoStatusResolver.isBuyable(status)) {
            VideoDisplayUtils.setActionButtonText(video, button)
        } else if (VideoStatusResolver.isComingSoon(status)) {
            bindNotifyStatus(button, video)
        } else {
            button.text = context.getText(R.string.action_button_is_expired_episode)
        }
    }

    /**
     * For denied videos the label comes from price data, and the click goes through onBuyClicked.
     */
    fun bindBuyAction(layoutAction: View, button: TextView, video: Video) {
        VideoDisplayUtils.setActionButtonText(video, button)
        layoutAction.setOnClickListener { v: View? -> onBuyClicked(video) }
    }

    /**
     * Recomputes the status at click time, with the notify flag on unless seriesId is -1. Buyable
     * videos that are pay-per-view only go straight to rentEpisode; other buyable and free videos
     * open the upsell dialog without login.
     */
    fun onActionClicked(video: Video, labelEpisodeAction: TextView) {
        val hasNotify = seriesId != -1
        val availabilityCode = VideoStatusResolver.getStatusCode(video, hasNotify)
        // indexOf returns -1 if the video is no longer in contents.
        setExpandedPosition(contents.indexOf(video))

        if (VideoStatusResolver.isDenied(availabilityCode)) {
            onBuyClicked(video)
        } else if (VideoStatusResolver.isFree(availabilityCode)) {
            showBundleSellPopup(video, false)
        } else if (VideoStatusResolver.isBuyable(availabilityCode)) {
            if (video.isPpvOnlyActive) {
                rentEpisode(video, availabilityCode)
            } else {
                showBundleSellPopup(video, false)
            }
        } else {
            // The request carries the inverted flag, computed before the local flag flips. For
            // example, false sends true, then the local flag becomes true and the label shows the
            // set state.
            VideoWatchLaterRequest(video.videoId, !video.status.notifyMeWhenReady).start()
            video.status.notifyMeWhenReady = !video.status.notifyMeWhenReady
            bindNotifyStatus(labelEpisodeAction, video)
        }
    }

    /**
     * Free-price or pay-per-view-only videos are passed to the delegate; all others open the
     * upsell dialog with login required.
     */
    fun onBuyClicked(video: Video) {
        if (video.isPriceFree || video.isPpvOnlyActive) {
            delegate?.onActionRequired()
        } else {
            showBundleSellPopup(video, true)
        }
    }

    /**
     * The context must be an Activity for tracking and an AppCompatActivity for the fragment
     * manager. From the dialog, rent recomputes a buyable code with the same seriesId rule, login
     * goes to the delegate, and subscribe does nothing.
     */
    fun showBundleSellPopup(video: Video, needLogin: Boolean) {
        AnalyticsTracker.trackAction(
            context as Activity, fragment,
            "click_episode_bundle_sell_popup", null, null
        )
        val ft = UpsellDialogFragment.newInstance(needLogin, video)
        ft.setUpsellListener(object : UpsellDialogFragment.UpsellListener {
            override fun onRentRequested() {
                rentEpisode(video, VideoStatusResolver.getBuyableCode(video, seriesId != -1))
            }

            override fun onSubscribeRequested() = Unit

            override fun onLoginRequested() {
                delegate?.onActionRequired()
            }
        })
        ft.show((context as AppCompatActivity).supportFragmentManager, UpsellDialogFragment.TAG)
    }

    fun rentEpisode(video: Video, status: Int) {
        Logger.log("BrowseEpisodeAdapterBase", "rent")
    }

    fun bindNotifyStatus(button: TextView, video: Video) {
        if (video.status.notifyMeWhenReady) {
            button.text = context.getString(R.string.status_notify_set)
        } else {
            button.text = context.getString(R.string.status_notify_coming_soon)
        }
    }

    /**
     * Every episode row shows the action button layout in child 1. The main layout gets horizontal
     * padding only, so any vertical padding is cleared.
     */
    override fun getContentView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val contentView = super.getContentView(position, convertView, parent)
        val holder = contentView.tag as BrowseContentAdapterBase.ContentViewHolder
        val rowMainContentLayout = holder.contentContainer
        val contentViewContainer = rowMainContentLayout.getChildAt(1)
        contentViewContainer.findViewById<View>(R.id.layout_action_button).visibility = View.VISIBLE
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.padding_horizontal_browse_content)
        holder.mainContentLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        return contentView
    }
}
