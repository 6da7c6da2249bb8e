/*
 * Shows a list of artists, one row per artist, and each row displays only the artist's name. The
 * adapter is built with a loaded screen state, and each row's click is passed to that state's
 * artist callback. ListAdapter uses ArtistDiffCallback to work out what changed when a new list is
 * submitted.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemFavoriteArtistBinding
import com.lanretix.android.raltenia.R
import com.brivalor.video.library.objects.content.Artist

class MyPageArtistAdapter(
    private val uiState: MyPageViewModel.State.Result
) : ListAdapter<Artist, MyPageArtistAdapter.ArtistViewHolder>(
    ArtistDiffCallback()
) {
    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        // The artist is read from currentList at bind time, so the click listener below is tied to
        // the item this row holds now.
        val artist = currentList[position]
        holder.itemView.apply {
            setBackgroundResource(R.drawable.background_default_feedback)
            // Each bind sets a new listener, so a recycled row always reports the artist it
            // currently shows.
            setOnClickListener { uiState.onArtistClick.invoke(artist) }
        }
        holder.bind(artist = artist)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        val binding = ItemFavoriteArtistBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ArtistViewHolder(binding)
    }

    class ArtistViewHolder(
        private val binding: ItemFavoriteArtistBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(artist: Artist) {
            binding.textArtistName.text = artist.name
        }
    }

    class ArtistDiffCallback : DiffUtil.ItemCallback<Artist>() {
        override fun areItemsTheSame(
            oldItem: Artist,
            newItem: Artist
        ) = oldItem === newItem

        override fun areContentsTheSame(
            oldItem: Artist,
            newItem: Artist
        ) = oldItem == newItem
    }
}
