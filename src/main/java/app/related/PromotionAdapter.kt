/*
 * Shows an optional channel promotion, a logo with text, as one RecyclerView row. The host builds
 * a PromotionSectionData from VideoDetailData and passes it to setSection, which rebinds row 0
 * when the section appears, disappears or changes. The holder then either hides the promotion or
 * loads the logo through BitmapUtils, revealing the promotion only once a non-null bitmap arrives.
 * Taps go to PromotionClickListener without arguments, and the item count is always one, even with
 * no section.
 */
package app.related

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import app.ui.binding.ViewVideoDetailThumbnailSectionBinding
import app.video.detail.VideoDetailData

class PromotionAdapter(private val channelPromotionClick: PromotionClickListener) :
    RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

    interface PromotionClickListener {
        fun onPromotionClick()
    }

    /**
     * Value type for the promotion fields; equals and hashCode cover all three, which lets
     * setSection skip equal updates.
     */
    class PromotionData(
        val isChannelPromotionVisible: Boolean,
        val channelPromotionLogo: String?,
        val channelPromotionText: String?,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromotionData) return false
            if (isChannelPromotionVisible != other.isChannelPromotionVisible) return false
            if (channelPromotionLogo != other.channelPromotionLogo) return false
            return channelPromotionText == other.channelPromotionText
        }

        override fun hashCode(): Int {
            var result = if (isChannelPromotionVisible) 1 else 0
            result = 31 * result + (channelPromotionLogo?.hashCode() ?: 0)
            result = 31 * result + (channelPromotionText?.hashCode() ?: 0)
            return result
        }

        companion object {
            fun from(videoDetailData: VideoDetailData) = PromotionData(
                videoDetailData.promotionData.isChannelLinkVisible,
                videoDetailData.promotionData.channelPromotionLogo,
                videoDetailData.promotionData.channelPromotionText,
            )
        }

        override fun toString(): String {
            return "PromotionData(" +
                "isChannelPromotionVisible=$isChannelPromotionVisible, " +
                "channelPromotionLogo=$channelPromotionLogo, " +
                "channelPromotionText=$channelPromotionText)"
        }
    }

    /**
     * Pairs the promotion with the video id; two sections are equal only when both the id and the
     * nested PromotionData match.
     */
    class PromotionSectionData(
        val sectionId: Int,
        val promotionData: PromotionData,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromotionSectionData) return false
            if (sectionId != other.sectionId) return false
            return promotionData == other.promotionData
        }

        override fun hashCode(): Int {
            var result = sectionId.hashCode()
            result = 31 * result + promotionData.hashCode()
            return result
        }

        companion object {
            fun from(videoDetailData: VideoDetailData) = PromotionSectionData(
                videoDetailData.videoId,
                PromotionData.from(videoDetailData),
            )
        }

        override fun toString(): String {
            return "VideoPromotionSectionData(id=$sectionId, promotionData=$promotionData)"
        }
    }

    class PromotionViewHolder(private val binding: ViewVideoDetailThumbnailSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            section: PromotionSectionData,
            channelPromotionClick: PromotionClickListener,
        ) {
            bindPromotion(section.promotionData, channelPromotionClick)
        }

        private fun bindPromotion(
            promotionData: PromotionData,
            channelPromotionClick: PromotionClickListener,
        ) {
            // Channel promotion
            if (!promotionData.isChannelPromotionVisible) {
                // Hidden at once without loading anything, so a recycled holder does not keep
                // showing an earlier promotion.
                binding.channelPromotion.visibility = View.GONE
                return
            }
            // Visibility is changed only inside the callbacks, so the promotion keeps its earlier
            // state until the load reports back.
            BitmapUtils.loadBitmap(
                promotionData.channelPromotionLogo,
                object : BitmapUtils.BitmapCallback {
                    override fun onFailure() {
                        binding.channelPromotion.visibility = View.GONE
                    }

                    override fun onSuccess(bitmap: Bitmap?) {
                        // A null bitmap on success leaves the promotion views as they are, whereas
                        // onFailure hides them.
                        if (bitmap != null) {
                            binding.logoPromoting.setImageBitmap(bitmap)
                            binding.textPromoting.text = promotionData.channelPromotionText
                            binding.channelPromotion.visibility = View.VISIBLE
                            binding.channelPromotion.setOnClickListener {
                                channelPromotionClick.onPromotionClick()
                            }
                        }
                    }
                },
            )
        }

        companion object Factory {
            fun create(parent: ViewGroup): PromotionViewHolder {
                val binding = ViewVideoDetailThumbnailSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                return PromotionViewHolder(binding)
            }
        }
    }
    private var section: PromotionSectionData? = null

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        // With no section set, the holder is not bound and keeps its previous content.
        section?.let {
            holder.bind(it, channelPromotionClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        return PromotionViewHolder.create(parent)
    }

    fun setSection(section: PromotionSectionData?) {
        // Only notify when the section appears, disappears, its id changes or its data change.
        val oldSection = this.section
        this.section = section

        // Any change involving null rebinds, including null replaced by null; e.g. null then a
        // section notifies, and so does a section then null.
        if (oldSection == null || section == null) {
            notifyItemChanged(0)
        } else {
            // A different id rebinds at once without comparing the promotion data.
            if (oldSection.sectionId != section.sectionId) {
                notifyItemChanged(0)
                return
            }

            // Same id and equal data leave nothing to redraw, so no notification is sent.
            if (oldSection == section) return
            notifyItemChanged(0)
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
