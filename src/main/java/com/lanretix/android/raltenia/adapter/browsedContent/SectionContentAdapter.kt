/*
 * Base for adapters that fill video and series rows in a section, setting name, rating, logo and
 * tag metadata along with stable item IDs, a total pixel height and item clicks. A click first
 * sends an analytics event chosen by the hosting fragment and the section type, then opens the
 * item through VideoClickListener with tabType. The short constructor leaves tabType at -1 and
 * sectionType at NOT_ASSIGNED, while the long one sets both. A sectionType of RANKING makes names
 * carry their rank.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import app.analytics.AnalyticsTracker
import app.analytics.ItemAttributeMapper
import app.analytics.RatingHelper
import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import clicklisteners.VideoClickListener
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.ItemCounter
import com.lanretix.android.raltenia.customUI.Level2TagsView
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreFragment
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import fragment.extension.getSectionType
import app.locale.getLocalizedString
import ui.item.SelectionItem
import screen.ScreenName
import java.util.ArrayList
import java.util.Locale

/**
 * Base adapter for section contents: item metadata and item click handling.
 */
abstract class SectionContentAdapter : BrowseContentAdapterBase, ItemCounter {
    /**
     * Passed to VideoClickListener on every item click; it stays -1 unless the long constructor
     * sets it.
     */
    var tabType = -1
    /**
     * Compared by identity with RANKING to decide whether names get a rank prefix.
     */
    var sectionType: SectionType? = SectionType.NOT_ASSIGNED

    constructor(
        contents: ArrayList<*>?,
        context: Context?,
        fragment: KKFragment?,
        contentTitle: String?
    ) : super(contents, context, fragment, contentTitle)

    constructor(
        contents: ArrayList<*>?,
        context: Context?,
        fragment: KKFragment?,
        contentTitle: String?, tabType: Int, sectionType: SectionType?
    ) : super(contents, context, fragment, contentTitle) {
        this.tabType = tabType
        this.sectionType = sectionType
    }

    /**
     * Tracks the click and opens the item at the given position.
     */
    override fun getOnClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener { view -> onItemClick(position, view) }
    }

    private fun onItemClick(position: Int, view: View) {
        // Inside a SeeMoreFragment, only continuous-watch item clicks are tracked; elsewhere
        // openSeeAllPage logs the group-item click, and in both cases tracking runs before the
        // item is opened.
        when (fragment) {
            is SeeMoreFragment -> trackContinuousWatchClick(position)
            else -> openSeeAllPage(position)
        }
        val clickListener =
            VideoClickListener(context, getItem(position), tabType)
        clickListener.onClick(view)
    }

    override fun getMetadataResId(): Int {
        return R.layout.view_video_metadata
    }

    override fun count(): Int {
        // Total height is one row's pixel height times the item count, so 200 px rows and 5 items
        // give 1000; every row is counted at that same height.
        return context.resources.getDimensionPixelSize(R.dimen.height_browse_content) * getCount()
    }

    /**
     * This method addItems the metadata info for the feed item.
     *
     * @param viewMetaData holds the values for a feed item item.
     * @param position is a index of feed list item.
     */
    override fun setMetadata(viewMetaData: View, position: Int) {
        val labelName =
            viewMetaData.findViewById<TextView>(R.id.label_name)
        val textRating =
            viewMetaData.findViewById<TextView>(R.id.label_rating_bar)
        val view = viewMetaData.findViewById<ImageView>(R.id.view_avod_metadata_logo)
        val tags =
            viewMetaData.findViewById<Level2TagsView>(R.id.video_metadata_tag_list)
        val item = getItem(position)
        // Logo, rating and name are set for every item type, but tags are set only for a
        // SelectionItem.
        setLogoVisibility(view, item)
        setRatingText(textRating, item)
        setNameText(labelName, item, position)
        if ((item is SelectionItem)) {
            // Both masks are read at the SECONDARY level and combined with a bitwise OR, so a tag
            // set in either mask is shown.
            val selectedIn = ItemAttributeMapper.Level.SECONDARY
            val secondaryMask = ItemAttributeMapper.getSecondaryMask(item, selectedIn)
            val primaryMask = ItemAttributeMapper.getPrimaryMask(item, selectedIn)
            tags.setTags(primaryMask or secondaryMask)
        }
    }

    private fun openSeeAllPage(position: Int) {
        // The continuous-watch branch logs against its see-all screen with the title resolved in
        // Japanese, whatever the device language.
        when (fragment.getSectionType()) {
            SectionType.CONTINUOUS_WATCH -> {
                AnalyticsTracker.trackScreenAction(
                    ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE,
                    "click_group_item",
                    context.getLocalizedString(
                        Locale.JAPANESE,
                        R.string.continue_watching_title
                    ), getItem(position)
                )
            }
            else -> {
                // This branch casts context to Activity, so it throws ClassCastException for any
                // other kind of context; the label is the fragment's "title" argument, or null
                // when that argument is absent.
                AnalyticsTracker.trackAction(
                    context as Activity,
                    this@SectionContentAdapter.fragment,
                    "click_group_item",
                    this@SectionContentAdapter.fragment.arguments?.getString(
                        "title"
                    ),
                    getItem(position),
                    null
                )
            }
        }
    }

    /**
     * Track 「継続視聴」 section click
     */
    private fun trackContinuousWatchClick(position: Int) {
        val selectionItem = getItem(position) as? SelectionItem
        // Items that are not a SelectionItem are not tracked.
        if (selectionItem != null) {
            AnalyticsTracker.trackScreenAction(
                ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE,
                "click_cont_watch_item_title",
                data = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
            )
        }
    }

    override fun getItemId(position: Int): Long {
        // Videos and series report their own IDs; any other item falls back to the parent's ID.
        return when (val item = getItem(position)) {
            is Video -> item.videoId.toLong()
            is Series -> item.id.toLong()
            else -> super.getItemId(position)
        }
    }

    private fun setLogoVisibility(view: ImageView?, selectedItem: Any?) {
        if (view == null) return
        view.run {
            // The logo is shown only for a SelectionItem whose isEnabled is true, and hidden for
            // null or any other item.
            visibility = if (selectedItem is SelectionItem && selectedItem.isEnabled()) View.VISIBLE else View.GONE
        }
    }

    private fun setNameText(view: TextView, selectedItem: Any?, position: Int) {
        if (selectedItem is SelectionItem) {
            if (sectionType === SectionType.RANKING) {
                // The rank is one-based and bold, so position 0 named "Drama" shows "1. Drama".
                view.text = Html.fromHtml("<b>" + (position + 1) + ". </b>" + selectedItem.getName())
            } else {
                view.text = selectedItem.getName()
            }
        }
    }

    private fun setRatingText(view: TextView, item: Any?) {
        val ratingHelper = RatingHelper
        // The rating is hidden unless RatingHelper accepts it; otherwise it is shown with one
        // decimal in the device locale, so 3.76 becomes "3.8".
        val rating = ratingHelper.getRating(item)
        view.run {
            if (ratingHelper.hasRating(rating)) {
                visibility = View.VISIBLE
                text = String.format(Locale.getDefault(), "%.1f", rating)
            } else {
                visibility = View.GONE
            }
        }
    }
}
