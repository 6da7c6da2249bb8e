/*
 * Shows related items in a horizontal RecyclerView inside a list container that slides in and out.
 * The presenter adds, inserts and removes items through this view, which changes the adapter's
 * backing list without notifying the adapter. A notifyDataSetChanged or onItemClick call has to
 * follow to update the screen. A click on the content frame, or on an item's content, delete or
 * detail button, passes the view id to the presenter. An item click first tags the item with the
 * host's tab index and selects it.
 */
package app.recommend.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ContentDescriptions
import com.lanretix.android.raltenia.R
import download.ui.PlayerPresenter
import download.ui.RecommendedPanelPresenter
import app.ui.binding.ContentListBinding
import app.ui.binding.ViewRecommendItemBinding
import app.coldstart3.RelatedItemViewModel
import app.recommend.RecommendModel.TabProvider

class RecommendPanelView(private val binding: ContentListBinding) : BaseMvpView<RecommendedPanelPresenter>(binding
        .root.context), PlayerPresenter, View.OnClickListener {
    private var presenter: RecommendedPanelPresenter? = null

    /**
     * Owns the item list, and every list change goes through it.
     */
    private val adapter = RecommendItemAdapter()

    /**
     * True while the list container is visible; onStop hides the container only after its
     * slide-out animation ends.
     */
    override val isEmpty: Boolean
        get() = binding.listContainer.visibility == View.VISIBLE

    init {
        // Horizontal and not reversed, so position 0 sits at the left edge.
        binding.recyclerView.layoutManager = LinearLayoutManager(hostContext, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        binding.contentFrame.setOnClickListener(this)
        ContentDescriptions.setRecommendPanel(binding.contentFrame, "recommend_panel_close_button")
    }

    override fun onStart() {
        binding.let { binding ->
            binding.recyclerView.invalidateItemDecorations()
        }
    }

    override fun onDestroy() {
        // Empties the backing list without notifying the adapter.
        adapter.clear()
    }

    override fun onItemClick(i: Int) {
        // Announces a removal at i; call it after removeAt(i) so the adapter's count matches the
        // list.
        adapter.notifyItemRemoved(i)
    }

    override fun onItemRemoved(i: Int) {
        binding.recyclerView.scrollToPosition(i)
    }

    override fun scrollTo(i: Int) {
        // The value of i goes straight to setVisibility.
        binding.listContainer.visibility = i
    }

    override fun setItems(relatedList: List<RelatedItemViewModel>) {
        adapter.addAll(relatedList)
    }

    override fun setPresenter(presenter: RecommendedPanelPresenter) {
        this.presenter = presenter
    }

    override fun clearItems() {
        binding.listContainer.startAnimation(AnimationUtils.loadAnimation(binding.root.context, R.anim.view_recommended_item_bottom_in))
    }

    override fun onStop() {
        val animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.view_recommended_item_bottom_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                binding.listContainer.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        binding.listContainer.startAnimation(animation)
    }

    override fun getItemCount(): Int {
        return adapter.itemCount
    }

    override fun notifyItemChanged(i: Int) {
        binding.recyclerView.smoothScrollToPosition(i)
    }

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun insertItem(i: Int, relatedItem: RelatedItemViewModel) {
        // The value of i must lie between 0 and the current size, or the ArrayList insert throws
        // IndexOutOfBoundsException.
        adapter.addItemUnique(i, relatedItem)
    }

    override fun indexOf2(relatedItem: RelatedItemViewModel): Int {
        // Relies on the equality of RelatedItemViewModel, and returns -1 when the item is absent.
        return adapter.itemList.indexOf(relatedItem)
    }

    override fun removeAt(i: Int) {
        // Throws for an index outside the list.
        adapter.removeAt(i)
    }

    override fun onClick(view: View) {
        if (presenter != null) {
            presenter!!.setSpeed(view.id)
        }
    }

    inner class RecommendItemAdapter : RecyclerView.Adapter<RecommendItemAdapter.RecommendItemViewHolder>() {
        private val items = ArrayList<RelatedItemViewModel>()

        /**
         * Exposes the same list object as items, so it reflects later changes.
         */
        val itemList: List<RelatedItemViewModel>
            get() = items

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * With items titled A and B listed, inserting another item titled B does nothing, and
         * inserting C adds it at i.
         */
        fun addItemUnique(i: Int, target: RelatedItemViewModel) {
            // Skip the item if one with the same title is already listed
            for (element in items) {
                if (element.title.get() == target.title.get()) return
            }

            items.add(i, target)
        }

        fun addAll(relatedList: List<RelatedItemViewModel>) {
            items.addAll(relatedList)
        }

        fun removeAt(position: Int) {
            items.removeAt(position)
        }

        fun clear() {
            items.clear()
        }

        override fun onBindViewHolder(viewHolder: RecommendItemViewHolder, i: Int) {
            viewHolder.binding.bind(items[i])
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecommendItemViewHolder {
            val binding = DataBindingUtil.inflate<ViewRecommendItemBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.view_recommended_item,
                    parent,
                    false
            )
            return RecommendItemViewHolder(binding)
        }

        inner class RecommendItemViewHolder(var binding: ViewRecommendItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            init {
                binding.contentView.setOnClickListener(this)
                binding.deleteButton.setOnClickListener(this)
                binding.detailButton.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                // The position check keeps items[i] in range when the holder has no current
                // adapter position.
                if (presenter != null && this.adapterPosition != RecyclerView.NO_POSITION) {
                    val i = this.adapterPosition

                    val relatedItem = items[i]
                    // Uses -1 when the host context is not a TabProvider.
                    val pos = if (hostContext is TabProvider) (hostContext as TabProvider).getTabIndex() else -1
                    relatedItem.setPosition(pos)
                    presenter!!.selectItem(relatedItem)
                }

                // Runs on every click while a presenter is set, even when the position check above
                // failed.
                if (presenter != null) {
                    presenter!!.setPosition(view.id)
                }
            }
        }
    }
}
