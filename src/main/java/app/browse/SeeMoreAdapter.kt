/*
 * Adapts a list of browse contents into reusable row views on top of a selectable base adapter,
 * with extra handling when the section is continuous watch. getContentView creates or reuses a
 * row, keeps its ContentViewHolder in the view tag, and then bindViewHolder runs a fixed series of
 * binding steps. Batch deletion turns the selected positions into video ids and passes them to
 * onRemoveSelectedItems. The caller then reports the outcome through onBatchDeleteComplete or
 * onBatchDeleteError. The initial progress map is handed to the base class during construction.
 */
package app.browse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.ui.extensions.hide
import app.ui.extensions.setOnSingleClickListener
import app.ui.extensions.show
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseContentAdapterBase
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseSelectableAdapterBase
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.Logger
import ui.item.SelectionItem

class SeeMoreAdapter(
    contents: ArrayList<Any?>?,
    context: Context?,
    fragment: KKFragment?,
    tabType: Int,
    sectionType: SectionType?,
    videoProgressMap: Map<Int, VideoProgress>?,
    private val onRemoveSelectedItems: ((List<Int>) -> Unit)?,
    private val onPlayButtonClicked: (SelectionItem) -> Unit,
) : BrowseSelectableAdapterBase(
    contents, context, fragment, "", tabType, sectionType
) {
    companion object {}

    /**
     * Runs the base batch delete first. It then maps each selected position to its item and keeps
     * only SelectionItem instances, which drops nulls and any other types.
     */
    override fun batchDelete() {
        super.batchDelete()
        val itemList: List<SelectionItem> = this.selectedPosition
            .map { getItem(it) }
            .filterIsInstance<SelectionItem>()

        val idList = mutableListOf<Int>()
        for (item in itemList) {
            // A series adds the video id of its last played entry, and only when that id exists. A
            // video adds its own id. Other SelectionItem types add nothing, so the list can be
            // shorter than the selection or even empty.
            when(item) {
                is Series -> {
                    val lastPlayedInfo = item.lastPlayed
                    lastPlayedInfo?.videoId?.let { idList.add(it) }
                    Logger.e("SeeMoreAdapter", "Series item: ${item.name}, videoId: ${item.lastPlayed?.videoId}")
                }
                is Video -> {
                    idList.add(item.videoId)
                    Logger.e("SeeMoreAdapter", "Video item: ${item.name}, videoId: ${item.videoId}")
                }
            }
        }

        // The callback receives the list even when it is empty. With no callback set, the ids are
        // discarded.
        onRemoveSelectedItems?.invoke(idList)
    }

    /**
     * A new row is inflated and its holder stored in the tag. A recycled row must already carry a
     * ContentViewHolder in its tag, or the cast fails. Binding runs in both cases, so a reused row
     * is fully rebound for its new position.
     */
    override fun getContentView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: BrowseContentAdapterBase.ContentViewHolder

        if (convertView == null) {
            view = inflateContentView(parent)
            holder = createViewHolder(view, position, parent)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as BrowseContentAdapterBase.ContentViewHolder
        }
        bindViewHolder(holder, position)
        return view
    }

    private fun inflateContentView(parent: ViewGroup?): View =
        inflater.inflate(contentViewId, parent, false)

    private fun createViewHolder(
        view: View,
        position: Int,
        parent: ViewGroup?
    ): BrowseContentAdapterBase.ContentViewHolder {
        // Looks up the row's subviews once so that later binds can reuse them.
        val holder = ContentViewHolder().apply {
            contentContainer = view.findViewById(R.id.layout_content_container)
            mainContentLayout = view.findViewById(R.id.layout_main_content)
            thumbnailCard = view.findViewById(R.id.view_thumbnail_card)
            thumbnail = view.findViewById(R.id.view_thumbnail)
            deleteButton = view.findViewById(R.id.view_delete)
            deleteMask = view.findViewById(R.id.view_delete_mask)
            progressBar = view.findViewById(R.id.video_progress)
        }

        removeCardViewRippleEffect(view)

        // The metadata layout is inflated into the layout_metadata frame only here, when the row
        // is created, so a recycled row keeps the one it already has.
        holder.mainContentLayout
            .findViewById<FrameLayout>(R.id.layout_metadata)
            .addView(
                inflater.inflate(metadataResId, parent, false)
            )
        // The holder records the position it was created for, while the binding steps in this
        // class take the position argument directly.
        holder.position = position

        return holder
    }

    fun onBatchDeleteComplete() {
        this.batchDeleteComplete()
    }

    fun onBatchDeleteError() {
        this.batchDeleteError()
    }

    /**
     * A value above zero shows the bar; for example, 35 shows it filled to 35. Zero or less makes
     * it INVISIBLE, which still keeps its space in the layout.
     */
    private fun updateProgressBar(progressBar: ProgressBar, progress: Int) {
        progressBar.progress = progress
        progressBar.visibility = if (progress > 0) View.VISIBLE else View.INVISIBLE
    }

    private fun bindViewHolder(
        holder: BrowseContentAdapterBase.ContentViewHolder,
        position: Int
    ) {
        // The expanded episode view is always hidden in this list, which also resets it on
        // recycled rows.
        holder.contentContainer.findViewById<View>(R.id.view_expanded_episode).visibility = View.GONE

        val metaDataView = holder.mainContentLayout.findViewById<View>(R.id.layout_metadata)

        bindPlayButton(holder, position)

        notifyDelegateToSetMainContent(holder, position)

        setMainContent(holder, position)

        setMetadata(metaDataView, position)

        // Tapping the metadata area uses the same per-position click listener that the thumbnail
        // falls back to in delete mode.
        metaDataView.setOnClickListener(getOnClickListener(position))

        setInfoForUIAutomation(holder, position)

        setVideoProgress(holder, position)
    }

    /**
     * Only rows whose layout has view_play_button are changed. The button is shown and the
     * thumbnail made clickable only for continuous watch.
     */
    private fun bindPlayButton(viewHolder: BrowseContentAdapterBase.ContentViewHolder, position: Int) {
        viewHolder.mainContentLayout
            .findViewById<ImageView>(R.id.view_play_button)
            ?.let { playButton ->
                if (sectionType == SectionType.CONTINUOUS_WATCH) {
                    playButton.show()
                    viewHolder.thumbnailCard.setOnSingleClickListener {
                        // While the delete button is visible, a tap goes to the position's normal
                        // click listener with the play button as the view. Otherwise a
                        // SelectionItem at this position goes to onPlayButtonClicked, and other
                        // items are ignored.
                        val deleteButtonShowing = viewHolder.deleteButton?.visibility == View.VISIBLE == true
                        if (deleteButtonShowing) {
                            getOnClickListener(position).onClick(playButton)
                        } else {
                            val item = getItem(position)
                            if (item is SelectionItem) {
                                onPlayButtonClicked.invoke(item)
                            }
                        }
                    }
                } else {
                    playButton.hide()
                }
            }
    }

    /**
     * Continuous watch rows take progress straight from the item, using lastPlayedProgress for a
     * series and progressPercent for a video. Other sections and other item types fall back to the
     * base behavior.
     */
    override fun setVideoProgress(viewHolder: BrowseContentAdapterBase.ContentViewHolder, position: Int) {
        if (sectionType != SectionType.CONTINUOUS_WATCH) {
            super.setVideoProgress(viewHolder, position)
            return
        }

        when (val item = getItem(position)) {
            is Series -> updateProgressBar(viewHolder.progressBar, item.lastPlayedProgress)
            is Video -> updateProgressBar(viewHolder.progressBar, item.progressPercent)
            else -> super.setVideoProgress(viewHolder, position)
        }
    }

    /**
     * This runs after the base class constructor has received the arguments, so the progress map
     * reaches an already built base adapter.
     */
    init {
        updateVideoProgress(videoProgressMap)
    }
}
