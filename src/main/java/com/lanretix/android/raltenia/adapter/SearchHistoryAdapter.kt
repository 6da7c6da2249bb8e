package com.lanretix.android.raltenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanretix.android.raltenia.R

/**
 * An adapter to populate search history items into a [android.widget.ListView].
 * The class is responsible to bind a search query to its corresponding view.
 */
class SearchHistoryAdapter/**
 * Constructs a [SearchHistoryAdapter].
 *
 * @param context  The context of this adapter.
 * @param historyList  The search history list to populate into the
 * `ListView`.
 * @param canRemove  Remove items from history list?
 * @param deleteHistoryCallback  Called when a history item is removed.
 */
    (context: Context, historyList: ArrayList<String>, canRemove: Boolean, deleteHistoryCallback: OnHistoryDeleteListener? = null) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val historyList: ArrayList<String>
    private val deleteCallback: OnHistoryDeleteListener?
    private val canRemove: Boolean
    var emptyView: FrameLayout? = null

    override fun getCount(): Int {
        return historyList.size
    }

    override fun getItem(position: Int): Any {
        return historyList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        val viewHolder: SearchHistoryViewHolder
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // holder back through the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_search_history, parent, false)
            viewHolder = SearchHistoryViewHolder()
            viewHolder.icon = convertView.findViewById<View>(R.id.view_search_history) as ImageView
            viewHolder.label = convertView.findViewById<View>(R.id.label_history) as TextView
            viewHolder.removeIcon = convertView.findViewById<View>(R.id.view_remove) as ImageView
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as SearchHistoryViewHolder
        }
        val item = getItem(position) as String
        viewHolder.label?.text = item
        // Without removal, both icons are hidden but keep their space, so labels stay aligned with
        // removable rows.
        if (!canRemove) {
            viewHolder.icon?.visibility = View.INVISIBLE
            viewHolder.removeIcon?.visibility = View.INVISIBLE
        } else {
            // The listener captures this call's position and is set again on every bind, so a
            // recycled row reports the position it now shows.
            viewHolder.removeIcon?.setOnClickListener { v -> onRemoveClick(position, v) }
        }
        return convertView
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        if (isEmpty) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    private fun onRemoveClick(position: Int, view: View) {
        // With no callback given, tapping the remove icon does nothing.
        if (deleteCallback != null)
            deleteCallback.onHistoryDelete(position)
    }

    /**
     * Callback that will be called when deleting a history items.
     */
    interface OnHistoryDeleteListener {

        /**
         * Called when history item deleted.
         *
         * @param position
         * The index of the item deleted.
         */
        fun onHistoryDelete(position: Int)
    }

    /**
     * A `SearchHistoryViewHolder` stores the view references for binding
     * and updating contents when search history changes.
     */
    inner class SearchHistoryViewHolder {
        /**
         * [ImageView] to hold the icon.
         */
        var icon: ImageView? = null

        /**
         * [TextView] to hold the text label.
         */
        var label: TextView? = null

        /**
         * [ImageView] to hold the remove icons.
         */
        var removeIcon: ImageView? = null
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The caller's list is kept, not copied; changes to it appear after notifyDataSetChanged.
        this.historyList = historyList
        deleteCallback = deleteHistoryCallback
        this.canRemove = canRemove
    }
}
