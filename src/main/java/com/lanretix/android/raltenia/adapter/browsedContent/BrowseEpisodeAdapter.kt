/*
 * Fills in the expanded details of an episode row. When a row expands, bindPaymentInfo builds a
 * sub-description line from the production year, the age restriction, an optional price duration
 * and a dated label, and it builds a separate pay-per-view expiry line. PaymentDateLabelAction, a
 * VideoStatusResolver.StateHandler, chooses the date part through state callbacks that append to
 * the two StringBuilders it shares with bindPaymentInfo. The texts are written to their TextViews
 * only after dispatch returns. Rows also get a story-overview link when the video has a long
 * synopsis, and the collapse and expand overrides switch the main layout's background.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.ContentDescriptions
import app.analytics.FragmentNavigator
import app.update.VideoStatusResolver
import app.raltenia.playback.VideoDisplayUtils
import com.lanretix.android.raltenia.R
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.payment.Payment
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BrowseEpisodeAdapter(contents: java.util.ArrayList<*>, context: Context, fragment: KKFragment, contentTitle: String, seriesId: Int, tabType: Int, delegate: EpisodeActionCallback) : BrowseEpisodeAdapterBase(contents, context, fragment, contentTitle, seriesId, tabType, delegate) {
    /**
     * Click handler for the see-more label. It passes the video's id as the long synopsis id and
     * does not use the clicked view.
     */
    fun onStoryOverviewClick(video: Video, title: String?, v: View?) {
        showMessage(video.videoId, title)
    }

    // Builds the production year and age restriction prefix of the sub description.
    fun buildInfoText(video: Video): StringBuilder {
        val descriptionBuilder = StringBuilder()
        descriptionBuilder.append(video.productionYear)
        if (video.ageRestriction!!.isNotEmpty()) {
            descriptionBuilder.append("・").append(video.ageRestriction)
        }
        // The trailing separator is always added so that whatever the state handler appends next
        // follows a dot. For example, year 2020 with restriction "R15" gives "2020・R15・", and with
        // an empty restriction it gives "2020・".
        descriptionBuilder.append("・")
        return descriptionBuilder
    }

    /**
     * Called from expandRow with the container's child 1. The handler appends to
     * descriptionBuilder in place, so the description text can only be assigned after dispatch.
     */
    fun bindPaymentInfo(video: Video, contentViewContainer: View) {
        val description = contentViewContainer.findViewById<TextView>(R.id.label_sub_description)
        val descriptionBuilder = buildInfoText(video)

        // Init expiration date label
        val ppvBuilder = StringBuilder()
        val payment = video.status.buttonLicense?.payment
        val ppvInfo = contentViewContainer.findViewById<TextView>(R.id.ppv_info)

        // Both branches set the visibility, so a reused row view never keeps the previous
        // episode's 4K notice.
        if (VideoDisplayUtils.hasFourKEnabled(video)) {
            contentViewContainer.findViewById<TextView>(R.id.not_support_4k).visibility = View.VISIBLE
        } else {
            contentViewContainer.findViewById<TextView>(R.id.not_support_4k).visibility = View.GONE
        }

        // The state callbacks below append to descriptionBuilder and ppvBuilder and may make
        // ppvInfo visible. That is why both texts are assigned after dispatch returns.
        val dateHandler = PaymentDateLabelAction(video, descriptionBuilder, this, ppvBuilder, payment, ppvInfo, collapsedPosition)
        dateHandler.dispatch()
        description.text = descriptionBuilder.toString()
        ppvInfo.text = ppvBuilder.toString()
    }

    /**
     * Opens the long synopsis screen for the given id and also passes this adapter's seriesId.
     */
    fun showMessage(longSynopsisId: Int, title: String?) {
        FragmentNavigator.showLongSynopsis(context, title, longSynopsisId, seriesId)
    }

    /**
     * Holds the shared builders and the PPV view for one bind. Publish and end dates come from
     * payment, while expiry dates come from the video's button license.
     */
    class PaymentDateLabelAction(video: Video, private val descriptionBuilder: StringBuilder, private val adapter: BrowseEpisodeAdapter, private val ppvBuilder: StringBuilder, private val payment: Payment?, private val ppvInfoView: TextView, collapsedPosition: Int) : VideoStatusResolver.StateHandler(video, collapsedPosition) {
        override fun onPaidPlay() {
            // A non-zero license expiry puts an expired-on date and time into the PPV line.
            // Otherwise the active price's duration is added to the description, so "2020・"
            // becomes "2020・<duration>・", and the PPV line is shown only if a coupon or coin can
            // be used.
            if (video.status.buttonLicense.expiresAt != 0L) {
                appendDateLabel(payment, DateLabelType.EXPIRED_ON)
                ppvInfoView.visibility = View.VISIBLE
            } else {
                // use activePrice to obtain duration text
                val activePrice = video.activePrice
                if (null != activePrice) {
                    descriptionBuilder.append(activePrice.getDurationText()).append("・")
                    if (activePrice.couponOrCoinUsable) {
                        ppvInfoView.visibility = View.VISIBLE
                    }
                }
            }
            // Runs after both branches, so when a payment exists, a paid-play description always
            // ends with the end date.
            appendDateLabel(payment, DateLabelType.END_ON)
        }

        override fun onAvodPlay() {
            appendDateLabel(payment, DateLabelType.END_ON)
        }

        override fun onPurchaseRequired() {
            appendDateLabel(payment, DateLabelType.END_ON)
        }

        override fun onFreePlay() {
            appendDateLabel(payment, DateLabelType.END_ON)
        }

        override fun onComingSoon() {
            appendDateLabel(payment, DateLabelType.PUBLISH_ON)
        }

        /**
         * Adds nothing unless a payment exists with a positive publicEndAt. In that case only the
         * license expiry goes into the PPV line; the description gets no date.
         */
        override fun onUnavailable() {
            payment?.let {
                if (it.publicEndAt > 0) {
                    appendDateLabel(it, DateLabelType.EXPIRED_ON)
                }
            }
        }

        override fun onUnderAge() {
            appendDateLabel(payment, DateLabelType.END_ON)
        }

        /**
         * A null payment adds nothing for any label type. The formatters are created on each call
         * in the default locale. END_ON and PUBLISH_ON append a date-only label to the
         * description, and EXPIRED_ON appends a date-and-time label to the PPV line.
         */
        fun appendDateLabel(payment: Payment?, dateLabelType: DateLabelType) {
            if (payment == null) return
            val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            when (dateLabelType) {
                DateLabelType.END_ON -> {
                    val encDate = Date(payment.publicEndAt)
                    descriptionBuilder.append(adapter.context.getString(R.string.end_on)).append(" ").append(dateFormat.format(encDate))
                }

                DateLabelType.PUBLISH_ON -> {
                    val perDate = Date(payment.publishStartAt)
                    descriptionBuilder.append(adapter.context.getString(R.string.publish_on)).append(" ").append(dateFormat.format(perDate))
                }

                DateLabelType.EXPIRED_ON -> {
                    val expDate = Date(video.status.buttonLicense.expiresAt)
                    ppvBuilder.append(adapter.context.getString(R.string.expired_on)).append(" ").append(dateTimeFormat.format(expDate))
                }
            }
        }
    }

    enum class DateLabelType {
        PUBLISH_ON,
        EXPIRED_ON,
        END_ON,
    }

    /**
     * Restores the selectable background that expandRow cleared.
     */
    override fun collapseRow(justCollapsedView: View, position: Int) {
        super.collapseRow(justCollapsedView, position)
        val holder = justCollapsedView.tag as BrowseContentAdapterBase.ContentViewHolder
        setSelectableItemBackground(holder.mainContentLayout)
    }

    /**
     * Child 1 of the content container holds the detail views. Payment info is rebound on every
     * expand, and the main layout's background is cleared while the row stays expanded.
     */
    override fun expandRow(justExpandedView: View, position: Int) {
        super.expandRow(justExpandedView, position)
        val holder = justExpandedView.tag as BrowseContentAdapterBase.ContentViewHolder
        val video = this.getItem(position) as Video
        val contentViewContainer = holder.contentContainer.getChildAt(1)
        bindPaymentInfo(video, contentViewContainer)
        holder.mainContentLayout.setBackgroundResource(0)
    }

    override fun getContentView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val contentView = super.getContentView(position, convertView, parent)
        val holder = contentView.tag as BrowseContentAdapterBase.ContentViewHolder
        val contentViewContainer = holder.contentContainer.getChildAt(1)
        val video = this.getItem(position) as Video
        val storyOverviewLabel = contentViewContainer.findViewById<TextView>(R.id.label_see_more)
        val title = context.getString(R.string.title_story_overview)
        // When there is no long synopsis the label is only hidden; its listener is not removed.
        if (video.hasLongSynopsis) {
            storyOverviewLabel.visibility = View.VISIBLE
            storyOverviewLabel.setOnClickListener { v: View -> this.onStoryOverviewClick(video, title, v) }
        } else {
            storyOverviewLabel.visibility = View.GONE
        }
        return contentView
    }

    override fun setMetadata(viewMetadata: View, position: Int) {
        super.setMetadata(viewMetadata, position)
        val video = this.getItem(position) as Video
        val label: TextView = viewMetadata.findViewById(R.id.label_name)

        // Runs after the base metadata binding and replaces the title label's text and colour with
        // the video name and the default text colour.
        ContentDescriptions.setDescPlus1(label, position)
        label.text = video.name
        label.setTextColor(ContextCompat.getColor(context, R.color.text_default))
    }
}
