package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.binding.CopyRightSectionBinding
import app.video.detail.VideoDetailData

internal class CopyRightAdapter : RecyclerView.Adapter<CopyRightAdapter.CopyRightViewHolder>() {
    private var section: VideoCopyRightSectionData? = null

    /**
     * The case follows the old and new emptiness. For example, going from null to "(c) X" inserts
     * row 0, and going from "(c) X" to "" removes it. If both are empty, the else branch runs and
     * the stored section is not replaced.
     */
    fun setSection(value: VideoCopyRightSectionData?) {
        when {
            isEmpty(section) && !isEmpty(value) -> {
                section = value
                notifyItemInserted(0)
            }

            !isEmpty(section) && isEmpty(value) -> {
                section = value
                notifyItemRemoved(0)
            }

            !isEmpty(section) && !isEmpty(section) -> {
                section = value
                notifyItemChanged(0)
            }

            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CopyRightViewHolder.create(parent)

    override fun onBindViewHolder(holder: CopyRightViewHolder, position: Int) {
        section?.let { holder.bind(it) }
    }

    override fun getItemCount() = if(!isEmpty(section)) 1 else 0

    private fun isEmpty(section: VideoCopyRightSectionData?): Boolean {
        return section?.copyRight.isNullOrEmpty()
    }

    class CopyRightViewHolder(private val binding: CopyRightSectionBinding) : ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): CopyRightViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = CopyRightSectionBinding.inflate(inflater, parent, false)
                return CopyRightViewHolder(binding)
            }
        }

        fun bind(section: VideoCopyRightSectionData) {
            binding.labelProviderInfo.setText(section.copyRight)
        }
    }

    data class VideoCopyRightSectionData(val copyRight: String) {
        companion object {
            fun create(videoDetailData: VideoDetailData) = VideoCopyRightSectionData(videoDetailData.copyright)
        }
    }
}
