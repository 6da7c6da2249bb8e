/*
 * Shows a playback-speed picker. The first row is a title header, and every later row is a speed
 * with a selected or unselected icon. The view type is chosen from the position, the matching
 * binding is inflated, and the holders fill in text and icon from each PlaybackSpeedItem. Tapping
 * a speed row passes its adapter position to the callback.
 */
package playbackspeed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPlaybackSpeedBinding
import app.ui.binding.PlaybackSpeedTitleBinding
import com.lanretix.android.raltenia.R

class PlaybackSpeedAdapter(
    private val items: List<PlaybackSpeedItem>,
    private val onPlaybackSpeedSelected: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Index 0 is the header whatever its data holds; with three items, positions 1 and 2 are
        // speed rows.
        return if (position == 0) HEADER else PLAYBACK_SPEED
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (holder.itemViewType) {
            HEADER -> {
                (holder as HeaderViewHolder).bind(items[position])
            }
            PLAYBACK_SPEED -> {
                (holder as PlaybackSpeedViewHolder).bind(items[position])
                // The listener is set again on each bind, so a recycled view reports its current
                // position. The index counts the header, so the first speed reports 1.
                holder.itemView.setOnClickListener {
                    onPlaybackSpeedSelected(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Any view type other than HEADER gets a speed row.
        val viewHolder = if (viewType == HEADER) {
            val binding = PlaybackSpeedTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            HeaderViewHolder(binding)
        } else {
            val binding = ItemPlaybackSpeedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            PlaybackSpeedViewHolder(binding)
        }
        return viewHolder
    }

    class HeaderViewHolder(private val binding: PlaybackSpeedTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlaybackSpeedItem) {
            binding.title.root.text = item.title
        }
    }

    class PlaybackSpeedViewHolder(private val binding: ItemPlaybackSpeedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlaybackSpeedItem) {
            binding.speed.text = item.title

            if (item.isSelected) {
                binding.selectionState.setImageResource(R.drawable.playback_speed_selected)
            } else {
                binding.selectionState.setImageResource(R.drawable.playback_speed_unselected)
            }
        }
    }

    /**
     * isSelected is mutable, but a row shows the change only when it is bound again.
     */
    data class PlaybackSpeedItem(val title: String, var isSelected: Boolean)

    companion object {
        const val HEADER = 0
        const val PLAYBACK_SPEED = 1
    }
}
