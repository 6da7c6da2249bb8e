/*
 * Shows ShareItem entries in a RecyclerView, each row displaying the item's name string and icon
 * and passing taps to the OnShareItemClickListener given to the constructor. onCreateViewHolder
 * inflates an ItemShareBinding per row and ShareViewHolder.bind fills it. When a new list is
 * submitted, ListAdapter compares it with the shared diff callback, which counts two entries as
 * the same item only when they are the same object and as unchanged only when both resource ids
 * match.
 */
package com.lanretix.android.raltenia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemShareBinding
import app.video.detail.ShareItem

internal class ShareItemAdapter(private val listener: OnShareItemClickListener) :
	ListAdapter<ShareItem, ShareItemAdapter.ShareViewHolder>(diffCallback) {
	/**
	 * Interface to receive callbacks when an item on the adapter is clicked.
	 */
	interface OnShareItemClickListener {
		/**
		 * Called when an item in the adapter is clicked.
		 *
		 * @param item An item in the adapter
		 */
		fun onShareItemClick(item: ShareItem)
	}

	override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
		holder.bind(getItem(position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
		val binding = ItemShareBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return ShareViewHolder(binding)
	}

	inner class ShareViewHolder(private val binding: ItemShareBinding) :
		RecyclerView.ViewHolder(binding.root) {
		private fun onItemClick(shareItem: ShareItem, v: View) {
			listener.onShareItemClick(shareItem)
		}

		fun bind(shareItem: ShareItem) {
			binding.textShare.text = ContextCompat.getString(itemView.context, shareItem.nameResId)
			binding.iconShare.setImageResource(shareItem.iconResId)
			// The click listener is set again on every bind, so a recycled row always reports the
			// item it currently shows.
			itemView.setOnClickListener { view -> onItemClick(shareItem, view) }
		}
	}

	private class ShareItemDiffCallback : DiffUtil.ItemCallback<ShareItem>() {
		override fun areItemsTheSame(oldItem: ShareItem, newItem: ShareItem): Boolean {
			// This compares identity, not equality, so an equal but newly created ShareItem counts
			// as a different item.
			return oldItem === newItem
		}

		override fun areContentsTheSame(oldItem: ShareItem, newItem: ShareItem): Boolean {
			return oldItem.nameResId == newItem.nameResId && oldItem.iconResId == newItem.iconResId
		}
	}

	companion object {
		private val diffCallback = ShareItemDiffCallback()
	}
}
