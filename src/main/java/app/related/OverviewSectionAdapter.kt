/*
 * Shows one video's synopsis as a single RecyclerView row that can be tapped to ask for more. The
 * host builds a VideoOverviewSectionData from VideoDetailData and passes it to setSection, which
 * rebinds row 0 only when the value differs by equals. The view holder then picks the text, hint,
 * arrow and spinner from the overview state, and taps go to the OverviewSeeMoreListener with the
 * section id and the VIDEO source. The row count stays one even with no section, and in that case
 * binding leaves the row as it was.
 */
package app.related

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.OverviewSectionBinding
import app.video.detail.VideoDetailData
import app.video.detail.VideoOverviewData.OverviewUiState
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource

class OverviewSectionAdapter(
    private val overviewSeeMoreClickListener: OverviewSeeMoreListener,
) :
    RecyclerView.Adapter<OverviewSectionAdapter.OverviewViewHolder>() {

    /**
     * Value type that compares all four fields, so setSection can skip rebinds when nothing shown
     * has changed.
     */
    class VideoOverviewSectionData(
        val sectionId: Int,
        val overviewUiState: OverviewUiState,
        val hasLongOverview: Boolean,
        val hasBeenTruncated: Boolean,
    ) {

        /**
         * True when there is a longer text or the shown text was cut, e.g. false and true gives
         * true; only then is the row clickable and the see-more arrow and hint shown.
         */
        val isExpandable: Boolean
            get() = hasLongOverview || hasBeenTruncated

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoOverviewSectionData) return false
            if (sectionId != other.sectionId) return false
            if (overviewUiState != other.overviewUiState) return false
            if (hasLongOverview != other.hasLongOverview) return false
            return hasBeenTruncated == other.hasBeenTruncated
        }

        override fun hashCode(): Int {
            var result = sectionId.hashCode()
            result = 31 * result + overviewUiState.hashCode()
            // Booleans count as 1 or 0, matching the fields that equals compares.
            result = 31 * result + (if (hasLongOverview) 1 else 0)
            result = 31 * result + (if (hasBeenTruncated) 1 else 0)
            return result
        }

        companion object {
            /**
             * The video id serves as the section id that is later passed to the see-more listener.
             */
            fun from(videoDetailData: VideoDetailData) = VideoOverviewSectionData(
                videoDetailData.videoId,
                videoDetailData.overviewData.overviewUiState,
                videoDetailData.overviewData.hasLongSynopsis,
                videoDetailData.overviewData.hasBeenTruncated,
            )
        }

        override fun toString(): String {
            return "VideoOverviewSectionData(" +
                "id=$sectionId, " +
                "overviewUiState=$overviewUiState, " +
                "hasLongOverview=$hasLongOverview, " +
                "hasBeenTruncated=$hasBeenTruncated)"
        }
    }

    class OverviewViewHolder(private val binding: OverviewSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured at construction so a recycled holder can restore the inflated background after
         * an expandable bind replaced it.
         */
        private val defaultContentBackground = binding.overviewSectionContent.root.background

        private fun onSeeMoreClick(
            overviewSeeMoreClickListener: OverviewSeeMoreListener,
            section: VideoOverviewSectionData,
            @Suppress("UNUSED_PARAMETER") view: View,
        ) {
            overviewSeeMoreClickListener.onSeeMoreClick(
                section.sectionId,
                DetailSource.VIDEO,
            )
        }

        fun bind(
            section: VideoOverviewSectionData,
            overviewSeeMoreClickListener: OverviewSeeMoreListener,
        ) {
            if (section.isExpandable) {
                binding.overviewSectionContent.root.setOnClickListener {
                    onSeeMoreClick(overviewSeeMoreClickListener, section, it)
                }
                binding.overviewSectionContent.root
                    .setBackgroundResource(R.drawable.background_episode_feedback)
            } else {
                // Clears the listener and clickability because a recycled holder may still carry
                // them from an expandable section.
                binding.overviewSectionContent.root.setOnClickListener(null)
                binding.overviewSectionContent.root.isClickable = false
                binding.overviewSectionContent.root.background = defaultContentBackground
            }

            val seeMoreArrow = binding.overviewSectionContent.videoOverviewSeeMoreArrow
            val seeMoreHint = binding.overviewSectionContent.videoOverviewSeeMoreHint
            val seeMoreLoading = binding.overviewSectionContent.videoSeeMoreLoading
            seeMoreArrow.visibility = if (section.isExpandable) View.VISIBLE else View.GONE
            seeMoreHint.visibility = if (section.isExpandable) View.VISIBLE else View.GONE
            // Reset on every bind; only the Loading branch below turns the spinner back on.
            seeMoreLoading.visibility = View.GONE

            val overviewUiState = section.overviewUiState
            val synopsisView = binding.overviewSectionContent.overviewText
            // Init and Collapsed show the short synopsis with a down arrow, Loading hides arrow
            // and hint in favour of the spinner, and Expanded shows the long synopsis with an up
            // arrow and an empty hint.
            when (overviewUiState) {
                is OverviewUiState.Init,
                is OverviewUiState.Collapsed,
                -> {
                    synopsisView.text = overviewUiState.synopsis
                    seeMoreHint.setText(R.string.label_see_more)
                    seeMoreArrow.setImageResource(R.drawable.ic_arrow_icn_arrow_small_down)
                }
                is OverviewUiState.Loading -> {
                    synopsisView.text = overviewUiState.synopsis
                    seeMoreArrow.visibility = View.GONE
                    seeMoreHint.visibility = View.GONE
                    seeMoreLoading.visibility = View.VISIBLE
                }
                is OverviewUiState.Expanded -> {
                    synopsisView.text = overviewUiState.longSynopsis
                    seeMoreHint.text = ""
                    seeMoreArrow.setImageResource(R.drawable.ic_arrow_icn_arrow_small_up)
                }
            }
        }

        companion object Factory {
            fun create(parent: ViewGroup): OverviewViewHolder {
                val binding = OverviewSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                return OverviewViewHolder(binding)
            }
        }
    }
    private var section: VideoOverviewSectionData? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewViewHolder {
        return OverviewViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: OverviewViewHolder, position: Int) {
        // With no section yet, the holder is not bound and keeps whatever it showed before.
        section?.let {
            holder.bind(it, overviewSeeMoreClickListener)
        }
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun setSection(section: VideoOverviewSectionData?) {
        // Goes by equals, so an equal but new object causes no rebind, and null replaced by null
        // is skipped too.
        if (section != this.section) {
            this.section = section
            notifyItemChanged(0)
        }
    }
}
