/*
 * Presents a single row that shows the title of the season whose sequenceNumber matches the
 * series' seasonSequenceNumber. Taps on the row's container are forwarded to the listener with the
 * bound series. setSeries notifies row 0 only when the new series is not equal to the stored one.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SeasonFilterBinding
import com.brivalor.video.library.objects.content.Series

internal class SeasonFilterAdapter(
    private val listener: OnSeasonClickListener
) : RecyclerView.Adapter<SeasonFilterAdapter.SeasonFilterViewHolder>() {
    private var series: Series? = null

    fun setSeries(value: Series?) {
        if (value != series) {
            this.series = value
            notifyItemChanged(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonFilterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SeasonFilterBinding.inflate(inflater, parent, false)

        return SeasonFilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SeasonFilterViewHolder, position: Int) {
        series?.let { holder.bind(it, listener) }
    }

    /**
     * The count stays 1 even while series is null. In that case onBindViewHolder skips binding,
     * and the row keeps whatever it showed before.
     */
    override fun getItemCount() = 1

    class SeasonFilterViewHolder(
        private val binding: SeasonFilterBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(series: Series?, seasonFilterClickListener: OnSeasonClickListener) {
            // Each matching season writes the label, so if several seasons share the number, the
            // last one wins. If none match, the text is left unchanged.
            series?.seasons?.forEach { season ->
                if (season.sequenceNumber == series.seasonSequenceNumber) {
                    binding.textSeasonFilter.setText(season.displayTitle)
                }
            }

            // The click reports the series captured at this bind, not any later value held by the
            // adapter.
            binding.container.setOnClickListener {
                seasonFilterClickListener.onSeasonSelected(series)
            }
        }
    }

    interface OnSeasonClickListener {
        fun onSeasonSelected(series: Series?)
    }
}
