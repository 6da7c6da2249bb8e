/*
 * A footer adapter for a paged list that shows a progress indicator while loading, a retry button
 * after an error and neither once loading stops. Paging passes each LoadState to onBindViewHolder,
 * which forwards it to the holder's bind. The retry callback given to the adapter is wired to the
 * button once per holder, at creation.
 */
package app.episodes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EpisodeLoadStateItemBinding

class LoadStateFooterAdapter(
    private val onRetry: () -> Unit
) : LoadStateAdapter<LoadStateFooterAdapter.LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoadStateViewHolder = LoadStateViewHolder.Factory.create(parent, onRetry)

    class LoadStateViewHolder private constructor(
        private val binding: EpisodeLoadStateItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // The when covers all three LoadState subclasses, and each branch sets both views so that
        // a reused holder never keeps a stale visibility.
        fun bind(loadState: LoadState) {
            when (loadState) {
                is LoadState.Loading -> {
                    binding.loadingProgress.visibility = View.VISIBLE
                    binding.retryButton.visibility = View.GONE
                }
                is LoadState.Error -> {
                    binding.loadingProgress.visibility = View.GONE
                    binding.retryButton.visibility = View.VISIBLE
                }
                is LoadState.NotLoading -> {
                    binding.loadingProgress.visibility = View.GONE
                    binding.retryButton.visibility = View.GONE
                }
            }
        }

        companion object Factory {
            fun create(parent: ViewGroup, onRetry: () -> Unit): LoadStateViewHolder {
                val binding: EpisodeLoadStateItemBinding =
                    EpisodeLoadStateItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                // Clicks invoke onRetry directly; the holder keeps no reference to it.
                binding.retryButton.setOnClickListener { onRetry() }

                return LoadStateViewHolder(binding)
            }
        }
    }
}
