/*
 * Hosts the cast as one row containing a nested list. Each bind builds a new VideoCastAdapter from
 * the section's groups and sets it on the inner container, so changes reach the screen through a
 * fresh inner adapter. setSection notifies row 0 only when the new data differs from the stored
 * data.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.binding.CastsSectionBinding
import app.video.detail.CastGroupData
import app.video.detail.VideoDetailData

internal class VideoCastsSectionAdapter(
    private val artistClickListener: VideoCastAdapter.OnArtistClickListener
) : RecyclerView.Adapter<VideoCastsSectionAdapter.VideoCastsSectionViewHolder>() {
    private var section: VideoCastsSectionData? = null

    fun setSection(value: VideoCastsSectionData?) {
        // Data class equality compares the castsGroup lists element by element, so resending equal
        // content causes no rebind.
        if (value != section) {
            this.section = value
            notifyItemChanged(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoCastsSectionViewHolder.create(parent)

    override fun onBindViewHolder(holder: VideoCastsSectionViewHolder, position: Int) {
        section?.let { holder.bind(it, artistClickListener) }
    }

    /**
     * There is always one row. While section is null, binding is skipped and the inner container
     * keeps whatever adapter it had, if any.
     */
    override fun getItemCount() = 1

    class VideoCastsSectionViewHolder(private val binding: CastsSectionBinding) : ViewHolder(binding.root) {
        fun bind(section: VideoCastsSectionData, artistClickListener: VideoCastAdapter.OnArtistClickListener) {
            // A new inner adapter is built on each bind, and the artist listener is passed through
            // to it.
            val videoCastAdapter = VideoCastAdapter(artistClickListener, section.castsGroup)
            binding.castsListContainer.setAdapter(videoCastAdapter)
        }

        companion object {
            fun create(parent: ViewGroup): VideoCastsSectionViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = CastsSectionBinding.inflate(inflater, parent, false)

                return VideoCastsSectionViewHolder(binding)
            }
        }
    }

    data class VideoCastsSectionData(val castsGroup: List<CastGroupData>) {
        companion object {
            fun create(videoDetailData: VideoDetailData) = VideoCastsSectionData(videoDetailData.casts)
        }
    }
}
