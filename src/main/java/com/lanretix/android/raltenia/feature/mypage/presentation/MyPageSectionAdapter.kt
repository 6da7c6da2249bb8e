/*
 * Renders the my-page screen as a RecyclerView list of Section items in which a SUBSCRIBE_STATUS
 * item becomes a header row and every other item becomes a section row. A section row first binds
 * its title bar, then for LOLA logins on purchase history adds a tappable hint that opens a URL
 * and logs an analytics action, then shows either an empty placeholder or a nested list. Artists
 * go in a vertical nested list and all other content goes in a horizontal one, each with a new
 * child adapter. The single uiState given to the constructor is passed to every row and child
 * adapter, and clicks are reported back through it.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.ItemSectionBinding
import app.ui.binding.MyPageHeaderBinding

import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

import app.analytics.AnalyticsTracker
import jf.GoogleAnalyticsTracker
import app.login.LoginType
import app.prefs.SettingsPrefs
import app.util.DeviceUtils
import screen.ScreenName

import java.util.Locale

/**
 * uiState is a val fixed at construction, so rows only see newer state if a new adapter instance
 * is created.
 */
class MyPageSectionAdapter(
    val uiState: MyPageViewModel.State.Result,
) : ListAdapter<Section, RecyclerView.ViewHolder>(ItemDiffCallback) {

    // view type 0 is the header, 1 is a regular section
    override fun getItemViewType(position: Int): Int {
        // NOT_ASSIGNED and any other non-SUBSCRIBE_STATUS type fall through to the section row,
        // and these numbers must match the check in onCreateViewHolder.
        return when (getItem(position).type) {
            SectionType.SUBSCRIBE_STATUS -> {
                0
            }

            else -> {
                1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, and the header holder gets only uiState, never the item at
        // this position.
        when (holder) {
            is MyPageViewHolder -> {
                holder.bind(uiState = uiState)
            }

            is SectionViewHolder -> {
                val section = getItem(position)
                holder.bind(sectionItem = section, uiState = uiState)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            MyPageViewHolder(
                MyPageHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            SectionViewHolder(
                ItemSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    /**
     * areItemsTheSame uses reference identity, so a Section rebuilt as a new object is treated as
     * a removal plus an insertion even when its fields are equal, rather than being rebound in
     * place.
     */
    companion object ItemDiffCallback : DiffUtil.ItemCallback<Section>() {

        override fun areItemsTheSame(oldItem: Section, newItem: Section): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: Section, newItem: Section): Boolean {
            return oldItem == newItem
        }
    }

    class SectionViewHolder(val binding: ItemSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Cached from the root view when the holder is created and used for all string and
         * resource lookups.
         */
        val context: Context = binding.root.context

        fun bind(sectionItem: Section, uiState: MyPageViewModel.State.Result) {
            // The hint must run after bindHeader, because it writes into the same section header
            // binding.
            bindHeader(section = sectionItem, uiState = uiState)
            if (LoginType.LOLA == SettingsPrefs.getInstance().loginType &&
                sectionItem.type == SectionType.PURCHASE_HISTORY
            ) {
                setPurchaseHistoryHintView()
            }
            bindContent(section = sectionItem, uiState = uiState)
        }

        fun setPurchaseHistoryHintView() {
            val text = context.getString(R.string.my_page_purchase_history_hint)
            val url = context.getString(R.string.paid_live_url)
            val spannableString = SpannableString(text)
            // The subscription status is read once here, so a later click reports the value
            // captured at bind time.
            val myMap: Map<GoogleAnalyticsTracker.DimensionKey, String> = mapOf(
                GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS to
                        GoogleAnalyticsTracker.subscriptionStatus
            )
            // super.onClick lets URLSpan open the URL before the analytics action is logged, and
            // updateDrawState keeps the link colour but removes the underline.
            val urlClickableSpan = object : URLSpan(url) {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    AnalyticsTracker.trackScreenAction(
                        screenType = ScreenName.MY_PURCHASES_VIEW,
                        action = "click_external_purchase_link",
                        label = url,
                        data = myMap
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            // number of trailing characters of the hint that form the link
            val language = Locale.getDefault().language
            // For a 10-character hint, Japanese makes the span cover indexes 7 to 10 and any other
            // language covers 6 to 10, so the hint string must be at least that long. The language
            // check is case-sensitive.
            val start =
                if (Locale.JAPANESE.language.equals(language, ignoreCase = false)) {
                    3
                } else {
                    4
                }
            spannableString.setSpan(
                urlClickableSpan,
                text.length - start,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.sectionHeader.hintText.apply {
                this.text = spannableString
                // Without LinkMovementMethod the span would be drawn, but taps would not reach its
                // onClick.
                movementMethod = LinkMovementMethod.getInstance()
                visibility = View.VISIBLE
            }
        }

        fun bindContent(section: Section, uiState: MyPageViewModel.State.Result) {
            // A null list and an empty list both count as empty, so the artists list decides for
            // artist sections and content items decide for all others.
            val isDataEmpty: Boolean = when (section.type) {
                SectionType.FAVORITE_ARTISTS -> {
                    section.artists.isNullOrEmpty()
                }
                //Play history, favorite videos, download queue, and purchase history
                else -> {
                    section.content?.items.isNullOrEmpty()
                }
            }

            binding.layoutSectionEmpty.apply {
                viewSectionEmpty.visibility = if (isDataEmpty) View.VISIBLE else View.GONE
                labelSectionEmpty.visibility = if (isDataEmpty) View.VISIBLE else View.GONE
                // The image and label are set even when data exists, since they stay hidden then.
                // Types not listed keep whatever a previous bind on this recycled holder set.
                when (section.type) {
                    SectionType.FAVORITE_ARTISTS -> {
                        viewSectionEmpty.setImageResource(R.drawable.image_mypage_emptydata_person)
                        labelSectionEmpty.text = context.getString(R.string.my_page_favorite_person_empty)
                    }

                    SectionType.PLAY_HISTORY -> {
                        viewSectionEmpty.setImageResource(R.drawable.image_mypage_emptydata_history)
                        labelSectionEmpty.text = context.getString(R.string.empty_play_history)
                    }

                    SectionType.FAVORITES -> {
                        viewSectionEmpty.setImageResource(R.drawable.image_mypage_emptydata_watchlater)
                        labelSectionEmpty.text = context.getString(R.string.empty_favorite_video)
                    }

                    SectionType.DOWNLOADS -> {
                        viewSectionEmpty.setImageResource(R.drawable.image_mypage_emptydata_download)
                        labelSectionEmpty.text = context.getString(R.string.empty_download_queue)
                    }

                    SectionType.PURCHASE_HISTORY -> {
                        viewSectionEmpty.setImageResource(R.drawable.image_mypage_emptydata_rental)
                        labelSectionEmpty.text = context.getString(R.string.empty_purchase_history)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
            binding.recyclerViewSectionContent.apply {
                visibility = if (isDataEmpty) View.GONE else View.VISIBLE
                // This return leaves bindContent entirely, not just apply, so an empty section
                // keeps any layout manager and adapter from an earlier bind on the now-hidden
                // list.
                if (isDataEmpty) return
                // A vertical list is used only for artists, and every other section type scrolls
                // horizontally.
                layoutManager = if (section.type == SectionType.FAVORITE_ARTISTS) {
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                } else {
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                }
                //this adapter will bind each item to its corresponding viewholder
                adapter = if (section.type == SectionType.FAVORITE_ARTISTS) {
                    MyPageArtistAdapter(uiState = uiState)
                        .apply {
                            submitList(section.artists)
                        }
                } else {
                    MyPageAdapter(uiState = uiState)
                        .apply {
                            submitList(section.content?.items)
                        }
                }
            }

        }

        fun bindHeader(
            section: Section,
            uiState: MyPageViewModel.State.Result,
        ) {
            // This uses the same emptiness rule as bindContent, and the two must agree, or the
            // action icon could show above an empty placeholder.
            val isDataEmpty : Boolean = when (section.type) {
                SectionType.FAVORITE_ARTISTS -> {
                    section.artists.isNullOrEmpty()
                }
                //Play history, favorite videos, download queue, and purchase history
                else -> {
                    section.content?.items.isNullOrEmpty()
                }
            }
            binding.sectionHeader.apply {
                titleText.text = section.getTitle(context)
                actionIcon.apply {
                    // An empty section both hides and disables the action icon.
                    visibility = if (isDataEmpty) View.GONE else View.VISIBLE
                    isEnabled = !isDataEmpty
                    // Tablets put the feedback background on the icon, and phones put it on the
                    // title container, so exactly one of the two gets it.
                    if (DeviceUtils.isTabletDevice()) {
                        setBackgroundResource(R.drawable.background_default_feedback)
                    }
                }
                titleContainer.apply {
                    isEnabled = !isDataEmpty
                    if (!DeviceUtils.isTabletDevice()) {
                        setBackgroundResource(R.drawable.background_default_feedback)
                    }
                    // The listener is set even when the section is empty, but the container was
                    // disabled above, and a disabled View does not deliver clicks, so
                    // uiState.onSectionClick only fires for sections with data.
                    setOnClickListener {
                        uiState.onSectionClick(section)
                    }
                }

            }
        }
    }
}
