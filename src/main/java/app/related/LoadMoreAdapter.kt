/*
 * A one-row RecyclerView adapter for a load-more footer that shows either a progress bar or a
 * clickable label. Callers switch the spinner with setLoading, which rebinds row 0, and show or
 * hide the whole row with setLoadMoreVisible, which moves the item count between one and zero and
 * reports it as an insert or a removal. Both flags start true, so the first bind shows the
 * spinner.
 */
package app.related

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadMoreSectionBinding
import com.lanretix.android.raltenia.R

class LoadMoreAdapter(private val onLoadMoreClickListener: View.OnClickListener) :
    RecyclerView.Adapter<LoadMoreAdapter.LoadMoreViewHolder>() {
    /**
     * Drives getItemCount, and setLoadMoreVisible keeps it in step with the insert and remove
     * notifications.
     */
    private var visible = true
    private var loading = true

    class LoadMoreViewHolder(val binding: LoadMoreSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The bar and the label are never shown together: true shows only the bar, false shows
         * only the clickable label.
         */
        fun showLoading(visible: Boolean) {
            binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
            binding.labelEpisodeLoadMore.visibility = if (visible) View.GONE else View.VISIBLE
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                onLoadMoreClickListener: View.OnClickListener,
            ): LoadMoreViewHolder {
                val binding = LoadMoreSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                val textColor = ResourcesCompat.getColor(
                    binding.root.resources,
                    R.color.telasaOrange,
                    binding.root.context.theme,
                )
                val moduleHeight = binding.root.resources
                    .getDimension(R.dimen.height_episode_load_more)
                binding.labelEpisodeLoadMore.setTextColor(textColor)
                // Keeps the layout params the inflater built from the parent and overrides only
                // their height, which relies on inflating with a parent and attachToRoot false.
                binding.root.layoutParams = binding.root.layoutParams.apply {
                    height = moduleHeight.toInt()
                }
                binding.labelEpisodeLoadMore.setOnClickListener(onLoadMoreClickListener)
                return LoadMoreViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder {
        return LoadMoreViewHolder.create(parent, onLoadMoreClickListener)
    }

    override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int) {
        holder.showLoading(loading)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        notifyItemChanged(0)
    }

    fun setLoadMoreVisible(visible: Boolean) {
        // Returns early on a repeated value so the RecyclerView is never told of an insert or
        // removal that did not change the count.
        if (visible == this.visible) return
        this.visible = visible
        // The count changes and is notified in the same call, so the RecyclerView never sees
        // them apart.
        if (visible) {
            notifyItemInserted(0)
        } else {
            // The removal is notified at once, with the count already changed.
            notifyItemRemoved(0)
        }
    }

    override fun getItemCount() = if (visible) 1 else 0
}
