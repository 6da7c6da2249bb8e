/*
 * Shows paged artist search results as a clickable list. onCreateViewHolder inflates a row from
 * SearchArtistBinding. onBindViewHolder gives the row a feedback background and a click handler
 * that passes the artist to ArtistClickListener, then lets the holder write the artist's name. A
 * single diff callback first matches artists by id and then compares them in full, so paging
 * updates redraw only rows that changed.
 */
package com.lanretix.android.raltenia.feature.search.presentation.artist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R
import app.ui.binding.SearchArtistBinding
import com.brivalor.video.library.objects.content.Artist

class SearchArtistAdapter(private val clickListener: ArtistClickListener) :
    PagingDataAdapter<Artist, SearchArtistAdapter.ArtistViewHolder>(artistDiffCallback) {

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        // getItem returns null for a placeholder row, and such a row gets no new background,
        // listener or name.
        getItem(position)?.let { artist ->
            holder.itemView.apply {
                setBackgroundResource(R.drawable.background_default_feedback)
                // The lambda keeps the artist from this bind, and the next bind of the holder
                // replaces it.
                setOnClickListener { clickListener.onArtistClick(artist) }
            }
            holder.bind(artist)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        val binding =
            SearchArtistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ArtistViewHolder(binding)
    }


    class ArtistViewHolder(private val binding: SearchArtistBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(artist: Artist) {
            binding.apply {
                artistName.text = artist.name
            }
        }
    }

    class ArtistDiffCallback : DiffUtil.ItemCallback<Artist>() {
        override fun areItemsTheSame(oldItem: Artist, newItem: Artist): Boolean {
            // Artists match by id, so the same artist from a new load keeps its row.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Artist, newItem: Artist): Boolean {
            // This relies on Artist's own equals, so a matching id with changed fields redraws the
            // row in place.
            return oldItem == newItem
        }

    }

    interface ArtistClickListener {
        fun onArtistClick(artist: Artist)
    }

    companion object {
        /**
         * The callback sits in the companion because the superclass constructor needs it before
         * any instance exists, and every adapter shares it.
         */
        private val artistDiffCallback = ArtistDiffCallback()
    }
}
