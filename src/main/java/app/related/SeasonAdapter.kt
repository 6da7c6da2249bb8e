/*
 * Lists the seasons of a series and colors the entry whose sequence number matches the current
 * series' season in the theme color. The series comes in separately through setSeries, which
 * rebinds every row so the highlight can move. Until a series is set, rows get a click handler but
 * are otherwise not bound. A tap reports the series, possibly null, together with the tapped
 * season.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SeasonItemBinding
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.api.data.series.Season
import com.brivalor.video.library.objects.content.Series

class SeasonAdapter(
    private val seasonClickListener: OnSeasonClickListener,
) : ListAdapter<Season, SeasonAdapter.SeasonViewHolder>(SeasonDiffCallback) {

    interface OnSeasonClickListener {
        fun onSeasonClick(series: Series?, season: Season)
    }

    class SeasonViewHolder(
        private val binding: SeasonItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            season: Season,
            currentSeasonSeries: Series,
        ) {
            with(binding) {
                textSeason.text = season.displayTitle
                // The match uses sequence numbers, so the highlight follows the series'
                // seasonSequenceNumber rather than the season object.
                if (season.sequenceNumber == currentSeasonSeries.seasonSequenceNumber) {
                    textSeason.setTextColor(textSeason.context.resources.getColor(R.color.theme_color))
                } else {
                    textSeason.setTextColor(textSeason.context.resources.getColor(R.color.text_default))
                }
            }
        }
    }

    companion object SeasonDiffCallback : DiffUtil.ItemCallback<Season>() {
        override fun areItemsTheSame(
            oldItem: Season,
            newItem: Season,
        ): Boolean {
            // Uses identity, so a new list whose Season instances are equal but newly created
            // counts as entirely different items.
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: Season,
            newItem: Season
        ): Boolean {
            // Only these three fields decide whether a matched row needs rebinding.
            return oldItem.seriesId == newItem.seriesId &&
                oldItem.sequenceNumber == newItem.sequenceNumber &&
                oldItem.displayTitle == newItem.displayTitle
        }
    }

    /**
     * Null until setSeries is called, and bind is skipped while it stays null.
     */
    private var series: Series? = null

    override fun onBindViewHolder(
        holder: SeasonViewHolder,
        position: Int,
    ) {
        // Attached before the null check, so taps work even without a series, in which case they
        // pass null.
        holder.itemView.setOnClickListener {
            seasonClickListener.onSeasonClick(this.series, getItem(position))
        }
        // Without a series the row keeps whatever text and color it last had.
        val series = this.series ?: return

        val season = getItem(position)
        holder.bind(season, series)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val binding = SeasonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SeasonViewHolder(binding)
    }

    fun setSeries(series: Series?) {
        // Skips the full rebind when the same or an equal series is set again.
        if (series == this.series) return
        this.series = series
        // Every row is rebound because the highlighted season may have moved to any position.
        notifyItemRangeChanged(0, itemCount)
    }
}
