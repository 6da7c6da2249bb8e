/*
 * Supplies exactly one row inflated from the loading layout and binds no data to it.
 */
package app.related

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingBinding

internal class VideoPlaceholderAdapter : RecyclerView.Adapter<VideoPlaceholderAdapter.PlaceholderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PlaceholderViewHolder.create(parent)

    /**
     * The row carries no data, so each holder shows the layout exactly as it was inflated.
     */
    override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) {
        // empty
    }

    override fun getItemCount() = 1

    class PlaceholderViewHolder(binding: LoadingBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): PlaceholderViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = LoadingBinding.inflate(inflater, parent, false)
                return PlaceholderViewHolder(binding)
            }
        }
    }
}
