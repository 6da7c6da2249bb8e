/*
 * Carousel delegate that inflates one video item view and prepares it once at creation: it sizes
 * the view by itemType, sets the thumbnail's dimension ratio, inserts the optional loading
 * placeholder and sets the progress drawable. The public vars thumbnailWidth, thumbnailHeight,
 * aspectRatio, progressDrawableId and placeholderLayoutId are only read in createViewHolder, so
 * they must be set before holders are created; later changes reach only new holders. Each bind
 * loads the thumbnail from the item's title and then uses ItemKind to switch the progress bar,
 * action button, badge and text.
 */
package app.itemlist

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.resources.R
import app.resources.R.dimen
import app.resources.R.drawable
import app.resources.R.layout
import app.ui.adapter.CarouselRowAdapter
import app.ui.adapter.CarouselRowAdapter.AspectRatio
import com.symezo.ssc.core.presentation.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * [CarouselRowAdapter] for video items.
 *
 * @param itemType [LayoutType.FIXED_SIZE] means it has fixed width and height, please set layout
 * size. [LayoutType.HORIZONTAL_EXPANDABLE] means the created view's width depend on parent, the height only fit to content.
 */
class VideoItemDelegate(val itemType: LayoutType = LayoutType.FIXED_SIZE) : CarouselRowAdapter {

    /**
     * Enum to define the layout type for a delegate.
     */
    enum class LayoutType {
        /**
         * Fixed width and height layout. This layout type requires specifying the width and height
         * using [thumbnailWidth] and [thumbnailHeight] respectively.
         */
        FIXED_SIZE,

        /**
         * Horizontal expandable layout. In this layout type, the view's width depends on the parent
         * container, and the height only fits the content.
         */
        HORIZONTAL_EXPANDABLE
    }

    /**
     * bind picks its branch from an item's kind.
     */
    enum class ItemKind(val value: Int)
    {
        ORDINARY(0),

        CONT_WATCH_VOD(1),         //video on demand

        CONT_WATCH_LIVE(2),
    }

    /**
     * Base item model used for all item kinds.
     *
     * [title] is loaded into the thumbnail and [subtitle] is shown as the primary text.
     */
    open class BaseItem : CarouselRowAdapter.Item() {
        open var title: String? = null
        open var subtitle: String? = null
        /**
         * When kind is null, bind loads only the thumbnail. Visibility and text then keep whatever
         * the recycled holder showed for its previous item.
         */
        open var kind: ItemKind? = null
    }

    /**
     * Item bound for [ItemKind.CONT_WATCH_LIVE].
     */
    open class LiveWatchItem : BaseItem() {
        /**
         * The overrides keep their values in these fields, so BaseItem's own title and subtitle
         * fields stay null for this subclass.
         */
        private var title2: String? = null
        private var subtitle2: String? = null
        override var title: String?
            get() = title2
            set(value) {
                title2 = value
            }
        override var subtitle: String?
            get() = subtitle2
            set(value) {
                subtitle2 = value
            }
    }

    /**
     * Item bound for [ItemKind.CONT_WATCH_VOD]; [progress] and [maxProgress] fill the progress bar.
     */
    open class VodWatchItem : BaseItem() {
        private var title2: String? = null
        private var subtitle2: String? = null

        override var title: String?
            get() = title2
            set(value) { title2 = value }

        override var subtitle: String?
            get() = subtitle2
            set(value) { subtitle2 = value }

        open var progress: Int = 0
        open var maxProgress: Int = 0
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These non-null properties throw during construction if the inflated layout lacks any of
         * these ids.
         */
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout_item)
        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        val actionButton: ImageView = itemView.findViewById(R.id.action)
        val compoundBadge: ConstraintLayout = itemView.findViewById(R.id.compound_badge_text)
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val oneLinePrimaryText: TextView = itemView.findViewById(R.id.one_line_primary_text)
        val secondaryText: TextView = itemView.findViewById(R.id.secondary_text)
        val twoLinesPrimaryText: TextView = itemView.findViewById(R.id.two_lines_primary_text)
        /**
         * Nullable, and bind reaches it only through safe calls, so a layout without this id still
         * binds.
         */
        val placeholder: View? = itemView.findViewById(R.id.placeholder)
    }

    /*** Thumbnail width */
    var thumbnailWidth: Int? = null

    /*** Thumbnail height */
    var thumbnailHeight: Int? = null

    /*** Aspect ratio, default is 16:9 */
    var aspectRatio = AspectRatio.RATIO_16_9

    /*** Progress drawable, default is [drawable.itemgroup_item_progress] */
    var progressDrawableId: Int = drawable.itemgroup_item_progress

    /*** Loading placeholder layout, if this is NOT null when use [createViewHolder] for
     * creating ItemViewHolder, the inflated layout, constrained to the thumbnail,
     * will be added to the created view.*/
    var placeholderLayoutId: Int? = layout.rounded_placeholder

    override fun createViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        // Inflating with the parent but attachToRoot false gives the root layoutParams from that
        // parent, which applyLayoutType then edits in place.
        return layoutInflater.inflate(layout.widget_video_item, parent, false).let {
            val layoutItem = it.findViewById<ConstraintLayout>(R.id.layout_item)
            val progressBar = it.findViewById<ProgressBar>(R.id.progress)
            // The layout type is applied before the aspect ratio, so the ConstraintSet clone
            // captures the thumbnail sizes just set and applyTo writes them back together with the
            // ratio.
            applyLayoutType(itemType, it)

            applyAspectRatio(layoutItem)

            addPlaceholder(layoutItem, layoutInflater)

            setProgressDrawable(progressBar)

            ItemViewHolder(it)
        }
    }

    private fun addPlaceholder(layoutItem: ConstraintLayout, layoutInflater: LayoutInflater) {
        placeholderLayoutId?.let {
            val view = layoutInflater.inflate(it, layoutItem, false)
            // A 0 by 0 size means MATCH_CONSTRAINT, so the four edge constraints below stretch the
            // placeholder to exactly cover the thumbnail.
            val layoutParams = ConstraintLayout.LayoutParams(
                0,
                0
            )

            layoutParams.leftToLeft = R.id.thumbnail
            layoutParams.rightToRight = R.id.thumbnail
            layoutParams.topToTop = R.id.thumbnail
            layoutParams.bottomToBottom = R.id.thumbnail
            view.layoutParams = layoutParams
            // addView at index 5 requires layoutItem to already hold at least five children,
            // otherwise it throws IndexOutOfBoundsException. Children at that index and above draw
            // over the placeholder.
            layoutItem.addView(view, 5)
        }
    }

    private fun applyLayoutType(itemType: LayoutType, view: View) {
        when (itemType) {
            LayoutType.FIXED_SIZE -> setFixedSize(view)
            LayoutType.HORIZONTAL_EXPANDABLE -> setHorizontalExpandable(view)
        }
    }

    /**
     * The root wraps its content, so its size follows the thumbnail. A null thumbnailWidth or
     * thumbnailHeight keeps the size declared in the layout XML.
     */
    private fun setFixedSize(view: View) {
        view.layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        view.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT

        val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
        thumbnail.layoutParams.width = thumbnailWidth ?: thumbnail.layoutParams.width
        thumbnail.layoutParams.height = thumbnailHeight ?: thumbnail.layoutParams.height
    }

    private fun setHorizontalExpandable(view: View) {
        // Match Parent width
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Wrap content height
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
        // With both sides MATCH_CONSTRAINT, the width comes from the constraints and the height
        // from the ratio set in applyAspectRatio. For example, a 320 px wide thumbnail at 16:9
        // becomes 180 px tall.
        thumbnail.layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        thumbnail.layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    }

    //
    // ── Bind ───────────────────────────────────────────────────────────────────────
    //

    override fun bind(
        holder: RecyclerView.ViewHolder,
        data: Any,
        position: Int,
    ) {
        // Data that is not a BaseItem, or a holder from another delegate, is ignored silently. The
        // thumbnail is loaded for every kind before the kind branch runs.
        val base = data as? BaseItem ?: return
        if (holder !is ItemViewHolder) return
        loadThumbnail(holder, base)

        // The original data is passed on, and each bind method casts it again to the type it
        // needs.
        when (base.kind) {
            ItemKind.ORDINARY -> {
                bindOrdinaryItem(holder, data)
            }
            ItemKind.CONT_WATCH_VOD -> {
                bindVodItem(holder, data)
            }
            ItemKind.CONT_WATCH_LIVE -> {
                bindLiveItem(holder, data)
            }
            else -> {}
        }
    }

    private fun bindOrdinaryItem(
        holder: ItemViewHolder,
        data: Any,
    ) {
        // This cast always succeeds, because bind has already checked that the same object is a
        // BaseItem.
        val item = data as? BaseItem ?: return

        holder.actionButton.visibility = View.GONE
        holder.progressBar.visibility = View.GONE
        holder.compoundBadge.visibility = View.GONE

        holder.twoLinesPrimaryText.visibility = View.VISIBLE
        holder.twoLinesPrimaryText.text = item.subtitle
    }

    private fun bindVodItem(
        holder: ItemViewHolder,
        data: Any,
    ) {
        // If an item's kind is CONT_WATCH_VOD but it is not a VodWatchItem, this returns. The
        // holder then keeps the visibility and text from its previous bind.
        val item = data as? VodWatchItem ?: return
        holder.progressBar.visibility = View.VISIBLE
        holder.actionButton.visibility = View.VISIBLE
        holder.compoundBadge.visibility = View.GONE

        holder.twoLinesPrimaryText.visibility = View.VISIBLE
        // progress is assigned before max, and both come straight from the item.
        holder.progressBar.progress = item.progress
        holder.progressBar.max = item.maxProgress
        holder.twoLinesPrimaryText.text = item.subtitle
    }

    private fun bindLiveItem(
        holder: ItemViewHolder,
        data: Any,
    ) {
        // If an item's kind is CONT_WATCH_LIVE but it is not a LiveWatchItem, this returns and the
        // holder keeps its previous state. Live items show the action button but hide the progress
        // bar.
        val item = data as? LiveWatchItem ?: return

        holder.compoundBadge.visibility = View.GONE
        holder.progressBar.visibility = View.GONE
        holder.actionButton.visibility = View.VISIBLE
        holder.twoLinesPrimaryText.visibility = View.VISIBLE
        holder.twoLinesPrimaryText.text = item.subtitle
    }

    private fun loadThumbnail(holder: ItemViewHolder, item: BaseItem) {
        // Shown on every bind because holders are recycled. Only the ready callback onResourceReady hides it, so
        // a failed load leaves it visible.
        holder.placeholder?.visibility = View.VISIBLE

        holder.layout.context.let {
            // The item's title is the image URL handed to the loader.
            val trailerImageURL = item.title
            ImageLoader.loadRoundedImageNoPlaceholder(
                holder.thumbnail,
                trailerImageURL,
                it.resources.getDimensionPixelOffset(dimen.itemgroup_rounded_image_radius),
                object : RequestListener<Drawable> {
                    // Returning false lets Glide continue with its own failure handling for the
                    // target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // INVISIBLE rather than GONE keeps the placeholder's space, so the
                        // constraints that depend on it do not shift.
                        holder.placeholder?.visibility = View.INVISIBLE
                        return false
                    }
                }
            )
        }
    }

    private fun applyAspectRatio(layoutItem: ConstraintLayout) {
        // clone copies the current constraints of layoutItem's children, only the thumbnail's
        // ratio is changed, and applyTo writes them back. The ratio takes effect only when a
        // thumbnail side is MATCH_CONSTRAINT, as in HORIZONTAL_EXPANDABLE.
        val constraintSet = ConstraintSet()
        constraintSet.clone(layoutItem)
        constraintSet.setDimensionRatio(R.id.thumbnail, aspectRatio.value)
        constraintSet.applyTo(layoutItem)
    }

    private fun setProgressDrawable(progressBar: ProgressBar) {
        // Set once per created holder, so changing progressDrawableId later does not affect views
        // that already exist.
        progressBar.drawableId = progressDrawableId
    }

}
