package com.symezo.ssc.core.presentation.itemgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.Dimens
import app.resources.Ids
import app.resources.Layouts
import app.ui.adapter.CarouselRowAdapter
import com.symezo.ssc.core.presentation.VectorDrawableTextView
import ui.list.ItemListAdapter
import ui.list.SpacingDecoration

class ItemGroupView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        private val TAG = ItemGroupView::class.java.simpleName
    }

    private val rootView: View
    // components
    private val titleView: VectorDrawableTextView
    private val seeMoreButton: VectorDrawableTextView
    private val contentView: RecyclerView
    private val adapter: ItemListAdapter

    var itemAppearance: CarouselRowAdapter
        get() = adapter.delegate
        set(value) {
            adapter.delegate = value
        }

    /**
     * Set item click listener on [ItemGroupView] subviews.
     */
    var itemClickListener: ((CarouselRowAdapter.Item, Int) -> Unit)? = null
        set(value) {
            field = value
            // Kept in field as well so the getter returns the listener that was passed to the
            // adapter.
            adapter.onItemClickListener = value
        }

    /**
     * Set click listener on the see more button.
     */
    var seeMoreClickListener: (() -> Unit)? = null

    /**
     * The decoration which draws dividers between ItemGroup subviews.
     */
    var itemDecoration: RecyclerView.ItemDecoration = SpacingDecoration(context.resources.getDimensionPixelOffset(Dimens.itemgroup_item_spacing))
        set(value) {
            // field still holds the previous decoration here. It is removed before the new one is
            // added so the two never draw together.
            contentView.removeItemDecoration(field)
            contentView.addItemDecoration(value)
            field = value
        }

    /**
     * Set custom see more button style.
     */
    var customSeeMoreStyle: SeeMoreStyle?
        get() = null
        set(value) {
            applySeeMoreStyle(value)
        }

    /**
     * Property initializers run first in declaration order. itemDecoration's default did not go
     * through its setter, so it is added to contentView below.
     */
    init {
        // Passing this as the root attaches the layout, so findViewById on this view finds its
        // children.
        rootView = View.inflate(context, Layouts.itemgroup, this)

        // setup components
        titleView = findViewById<VectorDrawableTextView>(Ids.title)
        seeMoreButton = findViewById<VectorDrawableTextView>(Ids.see_more_btn)
        contentView = findViewById<RecyclerView>(Ids.content_view)
        adapter = ItemListAdapter(context)

        // setup layout manager
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        contentView.layoutManager = layoutManager

        // setup adapter
        contentView.adapter = adapter
        // apply decoration
        contentView.addItemDecoration(itemDecoration)

        // The property is read at click time, so seeMoreClickListener can be replaced later
        // without rebinding.
        seeMoreButton.setOnClickListener {
            seeMoreClickListener?.invoke()
        }
    }

    /**
     * Sets the title text.
     *
     * @param titleId the resource identifier of the string resource to be drawn on the title button
     */
    fun setTitle(@StringRes titleId: Int) {
        val text = context.getString(titleId)
        titleView.text = text
    }

    /**
     * Sets the title text.
     *
     * @param title title text
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Sets visibility of title according to [View.VISIBLE], [View.INVISIBLE] or [View.GONE].
     *
     * @param code UI visibility code
     */
    fun setTitleVisibility(code: Int) {
        titleView.visibility = code
    }

    /**
     * Sets visibility of the see more button according to [View.VISIBLE], [View.INVISIBLE] or [View.GONE].
     *
     * @param code UI visibility code
     */
    fun setSeeMoreBtnVisibility(code: Int) {
        seeMoreButton.visibility = code
    }

    /**
     * Updates data in ItemGroup view.
     * This equals to updates data in the item list adapter.
     *
     * @param items new data
     */
    fun setData(items: List<CarouselRowAdapter.Item>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        adapter.setItems(ArrayList(items))
    }

    private fun applySeeMoreStyle(style: SeeMoreStyle?) {

    }

    class SeeMoreStyle {

    }
}
