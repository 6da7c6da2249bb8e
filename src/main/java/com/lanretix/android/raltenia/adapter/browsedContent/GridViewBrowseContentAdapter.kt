/*
 * Shows the items of a BaseListAdapter as grid cells, taking titles, descriptions, image sources,
 * ratings, enabled state and click listeners from that container by position. getView inflates a
 * cell or reuses a recycled one, keeps a ViewHolder in the view's tag, then runs a fixed series of
 * bind steps for the thumbnail, texts, rating, tags, logo, watch progress and ranking icon. Watch
 * progress comes from a private copy of a map keyed by item id, which updateVideoProgress replaces
 * before asking for a redraw. The edit and batch-delete parts of the contract do nothing here, and
 * setSelected only forwards to onSelectionChanged.
 */
package com.lanretix.android.raltenia.adapter.browsedContent

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.customUI.Level2TagsView
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import adapter.BaseListAdapter
import app.ui.binding.GridBrowseContentBinding
import app.ui.extensions.hide
import app.ui.extensions.setMarginStartFromRes
import app.ui.extensions.setRankingNumberImage
import app.ui.extensions.show
import app.content2.BitmapUtils
import ui.item.SelectionItem
import app.analytics.ItemAttributeMapper
import app.analytics.RatingHelper
import app.analytics.ContentDescriptions
import app.util.DeviceUtils
import java.util.Locale

/**
 * A null videoProgressMap leaves every progress bar hidden; sectionType decides whether cells use
 * the ranking margin and ranking icon.
 */
class GridViewBrowseContentAdapter(
    private val dataContainer: BaseListAdapter,
    private val activity: Activity,
    videoProgressMap: Map<out Int?, VideoProgress?>? = null,
    private val sectionType: SectionType? = SectionType.NOT_ASSIGNED
) : BaseAdapter(), BrowseAdapterContract {
    /**
     * The caller's map is copied into a new HashMap, and null becomes an empty map, so lookups in
     * bindProgressBar never see a null map.
     */
    private var videoProgressMap: Map<out Int?, VideoProgress?> =
        if (videoProgressMap != null) HashMap(videoProgressMap) else HashMap<Int?, VideoProgress?>()
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Holds the most recently inflated cell; createViewHolder reads its views, so getView assigns
     * it just before each createViewHolder call.
     */
    private lateinit var binding: GridBrowseContentBinding
    /**
     * Multi-window state seen on the previous getView call, compared with the current one to
     * decide reuse.
     */
    private var previousMultiWindowMode = false

    /**
     * True only when both are false, e.g. (false, true) gives false, so a view is rebuilt on the
     * call that enters multi-window mode.
     */
    private fun isNotInMultiWindow(
        lastMultiWindowMode: Boolean,
        currentMultiWindowMode: Boolean
    ): Boolean = !lastMultiWindowMode && !currentMultiWindowMode

    /**
     * A null sectionType is neither ranking type, so it counts as a normal section.
     */
    private fun isRankingSection(): Boolean =
        sectionType == SectionType.RANKING || sectionType == SectionType.GENRE_RANKING

    private fun createViewHolder(): ViewHolder = ViewHolder().apply {
        labelTitle = binding.metaDataBinding.labelName
        viewThumbnail = binding.thumbnailCard.thumbnail
        labelSubTitle = binding.metaDataBinding.labelSubInfo
        viewTags = binding.metaDataBinding.videoMetadataTagList
        videoProgress = binding.thumbnailCard.videoProgress
        layoutContentContainer = binding.contentLayout
        // Records the layout type at build time so getView can detect a later phone/tablet change.
        bound = DeviceUtils.isTabletDevice()
        avodLogo = binding.metaDataBinding.viewAvodMetadataLogo
        // The rating label lives inside the tag list view, so it is looked up there by id.
        labelRatingBar = binding.metaDataBinding.videoMetadataTagList.findViewById(R.id.label_rating_bar)
        viewRanking = binding.rankingIcon

        if (!DeviceUtils.isTabletDevice()) {
            binding.thumbnailCard.thumbnailCardLayout.foreground = null
        }
    }

    private fun bindViewHolder(holder: ViewHolder, position: Int) {
        bindThumbnail(holder, position)
        bindTitle(holder, position)
        bindSubTitle(holder, position)
        bindRating(holder, position)
        bindTags(holder, position)
        bindAvodLogo(holder, position)
        bindProgress(holder, position)
        bindRankingIcon(holder, position)
    }

    private fun bindTitle(holder: ViewHolder, position: Int) {
        holder.labelTitle.text = dataContainer.getItemTitle(position)
    }

    /**
     * Only called after a non-empty description was set; for a Series, setDescStr then sets the
     * text from the episode count.
     */
    private fun bindSeriesEpisodeCount(textView: TextView, position: Int) {
        with(dataContainer.getItem(position)) {
            if (this is Series) {
                ContentDescriptions.setDescStr(textView, episodes.size)
            }
        }
    }

    private fun bindSubTitle(holder: ViewHolder, position: Int) {
        with(dataContainer.getItemDescription(position)) {
            // Both null and "" hide the subtitle instead of leaving an empty line.
            if (!this.isNullOrEmpty()) {
                holder.labelSubTitle.show()
                holder.labelSubTitle.text = this
                bindSeriesEpisodeCount(holder.labelSubTitle, position)
            } else {
                holder.labelSubTitle.hide()
            }
        }
    }

    private fun bindThumbnail(holder: ViewHolder, position: Int) {
        holder.apply {
            // Ranking sections use their own start margin, leaving room for the rank icon.
            binding.thumbnailCard.root.setMarginStartFromRes(if (isRankingSection()) R.dimen.margin_start_ranking_grid_browse_view else R.dimen.margin_start_grid_browse_view)
            // The container's subtitle value is used as the image source, with the unavailable
            // background as fallback.
            BitmapUtils.loadImageInto(
                dataContainer.getItemSubtitle(position),
                R.drawable.background_unavailable,
                viewThumbnail
            )
        }
    }

    private fun bindTags(holder: ViewHolder, position: Int) {
        // The live tag is set or cleared for every item, but the other tags change only for
        // SelectionItem items.
        with(getItem(position)) {
            holder.viewTags.setLiveTag(this is LiveVideo)
            if (this is SelectionItem) {
                val newSecondTags = ItemAttributeMapper.getSecondaryMask(this, ItemAttributeMapper.Level.SECONDARY)
                val newFirstTags = ItemAttributeMapper.getPrimaryMask(this, ItemAttributeMapper.Level.SECONDARY)
                // Primary and secondary masks are combined bitwise, so the view shows the tags
                // from both.
                holder.viewTags.setTags(newSecondTags or newFirstTags)
            }
        }
    }

    private fun bindAvodLogo(holder: ViewHolder, position: Int) {
        // The AVOD logo is visible only for positions the container reports as enabled.
        holder.avodLogo.setVisible(dataContainer.isItemEnabled(position))
    }

    private fun bindProgress(holder: ViewHolder, position: Int) {
        with(getItem(position)) {
            // Only Video and VideoV3 items can show progress; the id is the key into
            // videoProgressMap.
            if (this is Video || this is VideoV3) {
                holder.videoProgress.bindProgressBar((this as SelectionItem).id)
            } else {
                holder.videoProgress.setVisible(false)
            }
        }
    }

    private fun bindRating(holder: ViewHolder, position: Int) {
        val rate = dataContainer.getItemValue(position)
        if (RatingHelper.hasRating(rate)) {
            holder.labelRatingBar.show()
            // One decimal in the device locale, e.g. 3.75 shows as "3.8", or "3,8" where a comma
            // is the decimal separator.
            holder.labelRatingBar.text = String.format(Locale.getDefault(), "%.1f", rate)
        } else {
            holder.labelRatingBar.hide()
        }
    }

    private fun bindRankingIcon(holder: ViewHolder, position: Int) {
        val ranking = holder.viewRanking
        if (isRankingSection()) {
            ranking.show()
            // The grid position chooses the ranking number image.
            ranking.setRankingNumberImage(binding.root.context, position)
        } else {
            ranking.hide()
        }
    }

    private fun bindClickListener(holder: ViewHolder, position: Int) {
        // Set on every bind so a recycled cell never keeps the previous item's listener.
        holder.layoutContentContainer.setOnClickListener(dataContainer.getClickListener(position))
    }

    private fun bindTransitionName(holder: ViewHolder, position: Int) {
        // The thumbnail's content description comes from the position.
        ContentDescriptions.setCarouselDesc(holder.viewThumbnail, position)
    }

    private fun View.setVisible(state: Boolean) {
        this.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * The bar is hidden when no entry exists or the computed percent is 0 or less.
     */
    private fun ProgressBar.bindProgressBar(id: Int) {
        val data = videoProgressMap[id]
        if (data == null) {
            this.setVisible(false)
        } else {
            val progress = calculateProgressPercent(data.seekFrom, data.duration)
            this.progress = progress
            this.setVisible(progress > 0)
        }
    }

    /**
     * For example, seekFrom 59.9 and duration 100 give 59, because toInt truncates; a zero
     * duration with nonzero seekFrom gives Infinity, which toInt turns into Int.MAX_VALUE.
     */
    private fun calculateProgressPercent(seekFrom: Double, duration: Double): Int =
        (seekFrom * 100 / duration).toInt()

    override fun getCount(): Int =
        dataContainer.count

    override fun getItem(position: Int): Any =
        dataContainer.getItem(position)

    /**
     * The position serves as the item id, so ids follow positions rather than items.
     */
    override fun getItemId(position: Int): Long =
        position.toLong()

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        // A recycled view is only reused while the activity stays out of multi-window mode
        val canReuseView = isNotInMultiWindow(previousMultiWindowMode, DeviceUtils.isInMultiWindow(activity))
        // Updated after canReuseView is computed, so a view is rebuilt on the call that changes
        // the mode and on every call while in multi-window mode.
        previousMultiWindowMode = DeviceUtils.isInMultiWindow(activity)
        var view: View
        var holder: ViewHolder
        if (convertView == null || !canReuseView) {
            // Inflated without attaching, with the parent supplying layout params; the grid
            // attaches the returned view.
            binding = GridBrowseContentBinding.inflate(inflater, viewGroup, false)
            view = binding.root
            holder = createViewHolder()
            view.tag = holder
        } else {
            view = convertView
            // The tag always holds a ViewHolder because every created view gets one before being
            // returned.
            holder = view.tag as ViewHolder
            // The layout differs between tablet and phone, so rebuild when that changed
            if (holder.bound != DeviceUtils.isTabletDevice()) {
                binding = GridBrowseContentBinding.inflate(inflater, viewGroup, false)
                view = binding.root
                holder = createViewHolder()
                view.tag = holder
            }
        }
        // All bind steps run on every call, so each view is fully rewritten for its position.
        bindViewHolder(holder, position)
        bindClickListener(holder, position)
        bindTransitionName(holder, position)
        return view
    }

    override fun setSelected(selected: Int) {
        // Selection is handed to the onSelectionChanged hook; this adapter keeps no selection
        // state of its own.
        onSelectionChanged(selected)
    }

    /**
     * Edit mode, batch deletion and paging are ignored, and selection queries always report
     * nothing selected.
     */
    override fun enableEditMode(isEnable: Boolean) {}

    override fun batchDelete() {}

    override fun setDelegateDeleteCompleteRunnable(delegateDeleteCompleteRunnable: Runnable) {}

    override fun getSelectedPosition(): ArrayList<Int> = ArrayList()

    override fun getSelectedCount(): Int = 0

    override fun setCanLoadMore(canLoadMore: Boolean) {}

    /**
     * Filled by createViewHolder and stored in the cell's tag so reuse skips the view lookups.
     */
    internal class ViewHolder {
        lateinit var labelTitle: TextView
        lateinit var viewThumbnail: ImageView
        lateinit var labelSubTitle: TextView
        lateinit var viewTags: Level2TagsView
        lateinit var videoProgress: ProgressBar
        lateinit var layoutContentContainer: ViewGroup
        lateinit var avodLogo: ImageView
        lateinit var labelRatingBar: TextView
        lateinit var viewRanking: ImageView

        // Whether the holder was built for the tablet layout
        var bound = false
    }

    override fun getAdapter(): BaseAdapter = this

    override fun updateVideoProgress(map: Map<out Int?, VideoProgress?>?) {
        // Replaces the whole map with a copy, or an empty map for null; notifyDataSetChanged makes
        // the grid call getView again for visible cells.
        videoProgressMap = if (map == null) HashMap<Int?, VideoProgress?>() else HashMap(map)
        notifyDataSetChanged()
    }

    /**
     * Empty by default.
     */
    open fun onSelectionChanged(position: Int) {}
}
