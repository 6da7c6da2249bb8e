/*
 * Hosts a cold-start screen whose presenter is injected through accept and which the presenter
 * then drives through the PlaylistSession overrides. Button clicks go back to the presenter. Item
 * lists fill a horizontal header list and a paged grid with dot indicators. The binding, both
 * adapters and the selected page are shared across these calls. accept must run before
 * onCreateView, or the header adapter is never built. replaceAll must run before removeAll or
 * enqueue, since only it creates the pager adapter.
 */
package com.lanretix.android.raltenia.activity.coldstart.view

import app.coldstart4.ColdStartHeaderAdapter
import app.coldstart4.ColdStartPagerAdapter
import app.dialog.DialogFactory as DialogHelper
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanretix.android.raltenia.R
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import jb.PlaylistEntry
import jb.PlaylistSession
import app.ui.binding.ColdStartBinding
import app.recommend.view.EdgeSpacingItemDecoration
import app.connectivity.DialogFactory
import extensions.isAlive
import app.content.ui.KVFragmentBase
import app.coldstart3.ColdStartItem

class ColdStartFragment : KVFragmentBase(), PlaylistSession {

    /**
     * Checked with isInitialized before the header list and pager are built, so both stay unset
     * until accept has run.
     */
    override lateinit var presenter: PlaylistEntry

    override fun accept(arg: PlaylistEntry) {
        presenter = arg
    }

    private lateinit var binding: ColdStartBinding

    private lateinit var headerViewAdapter: ColdStartHeaderAdapter
    private lateinit var viewPagerAdapter: ColdStartPagerAdapter
    /**
     * Last selected page, restored as the pager's current item each time the pager is rebuilt.
     */
    private var currentPage: Int = 0

    /**
     * Kept so that a rebuilt pager does not get a second page listener.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Left button resumes, right button stops and the error message pauses the presenter.
     */
    private fun onLeftClicked(v: View) {
        presenter.resume()
    }

    private fun onSaveClicked(v: View) {
        presenter.stop()
    }

    private fun onLaterClicked(v: View) {
        presenter.pause()
    }

    /**
     * Reads lineCount, so it only gives a real answer after the title is laid out, which is why
     * postTabLayoutAdjust posts it. A one-line title is centred and a wrapped title starts at the
     * leading edge.
     */
    private fun centerHeaderText() {
        val v = binding.textTitle
        val lines = v.lineCount
        val params = v.layoutParams as ConstraintLayout.LayoutParams
        v.gravity = if (lines == 1) Gravity.CENTER_HORIZONTAL else Gravity.START
        v.layoutParams = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentListener?.shouldShowDefaultNetworkErrorDialog(true)

        val v = inflater.inflate(R.layout.fragment_cold_start, container, false)
        // Binds the inner cold-start layout rather than the inflated root; either !! throws if
        // that id or its binding is missing.
        binding = DataBindingUtil.bind<ColdStartBinding>(v.findViewById<View>(R.id.layout_cold_start)!!)!!

        setupHeaderRecycler()

        binding.run {
            buttonLeft.setOnClickListener(::onLeftClicked)
            buttonRight.setOnClickListener(::onSaveClicked)
            errorView.message.setOnClickListener(::onLaterClicked)
        }

        return v
    }

    override fun setShuffle(enable: Boolean) {
        binding.setEmpty(enable)
    }

    /**
     * The shortened flag is true only for a non-empty list, and the title centring is posted again
     * because the new items can change the layout.
     */
    override fun addAll(items: List<ColdStartItem>) {
        binding.setShortened(items.isNotEmpty())
        headerViewAdapter.submitItems(items)
        postTabLayoutAdjust()
    }

    override fun setRepeat(enable: Boolean, saveSkipStatus: () -> Unit) {
        // The dialog gets saveSkipStatus wrapped as a SaveSkipCallback.
        showDialog(DialogFactory.createColdStartSaveListDialog(requireContext(), SaveSkipCallback(saveSkipStatus)))
    }

    private fun setupHeaderRecycler() {
        // Returning here leaves headerViewAdapter uninitialized, so a later addAll would throw.
        if (!this::presenter.isInitialized) return

        val recyclerView = binding.recyclerViewHeaderView
        headerViewAdapter = ColdStartHeaderAdapter(presenter)
        recyclerView.adapter = headerViewAdapter

        val space = recyclerView.context.resources.getDimensionPixelSize(R.dimen.cold_start_basic_margin)
        recyclerView.addItemDecoration(EdgeSpacingItemDecoration(space))

        applyHeaderMargin(binding.recyclerViewHeaderView)
    }

    private fun postTabLayoutAdjust() {
        binding.textTitle.post(::centerHeaderText)
    }

    private fun applyHeaderMargin(recycler: RecyclerView) {
        val params = recycler.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = computeHeaderMargin()

        recycler.layoutParams = params
    }

    // Offset that centres three header items and their margins on the screen
    private fun computeHeaderMargin(): Int {
        val host = activity
        if (host == null || !host.isAlive()) return 0

        // For example, a 100 px item and a 16 px margin give 300 + 64 = 364; on a 1080 px display
        // the start margin is (1080 - 364) / 2 = 358, and a narrower display gives a negative
        // value.
        val width = resources.getDimensionPixelSize(R.dimen.cold_start_header_view_item_width) * 3 +
                resources.getDimensionPixelSize(R.dimen.cold_start_basic_margin) * 4
        val display = host.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        return (size.x - width) / 2
    }

    /**
     * Needs viewPagerAdapter, which exists only after a posted replaceAll has run setupViewPager.
     */
    override fun removeAll(favoriteItems: List<ColdStartItem>) {
        viewPagerAdapter.showFavorites(favoriteItems)
    }

    override fun setMuted(enable: Boolean) {
        binding.setLoading(enable)
    }

    override fun setLooping(enable: Boolean) {
        val button = binding.buttonLeft
        button.isEnabled = enable
        // Enabling clears the tint so the button's own background shows, and disabling tints it
        // with the disabled colour.
        if (enable) {
            ViewCompat.setBackgroundTintList(button, null)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.cold_start_save_button_enable_text))
        } else {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(button.context,
                    R.color.cold_start_save_button_disable)))
            button.setTextColor(ContextCompat.getColor(button.context,
                    R.color.cold_start_save_button_disable_text))
        }
    }

    private fun setupViewPager(items: List<List<ColdStartItem>>) {
        with(binding.pager) {
            // Uses measured sizes, so it must run after layout. A 800 px bottom area with 40 px
            // dots and 8 px top and bottom margins leaves 744 px for the pages. Margins count as 0
            // when the params carry none.
            val height = binding.layoutBottom.height - binding.tabDots.height -
                    ((binding.tabDots.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                    ((binding.tabDots.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            val width = binding.layoutBottom.width

            viewPagerAdapter = ColdStartPagerAdapter(context, items, width, height, presenter)
            adapter = viewPagerAdapter
            currentItem = currentPage
        }

        binding.tabDots.setupWithViewPager(binding.pager)
        addPageListener(binding.pager)
    }

    override fun replaceAll(items: List<List<ColdStartItem>>) {
        // Does nothing without a presenter. The post delays the build until the pager has been
        // laid out, so the heights above are not zero.
        if (!this::presenter.isInitialized) return
        binding.pager.post {
            setupViewPager(items)
        }
    }

    override fun reset() {
        val host = activity
        if (host == null || !host.isAlive()) return

        // Reports success to the caller before close finishes the activity.
        host.setResult(Activity.RESULT_OK)
        close()
    }

    override fun close() {
        val host = activity
        // Skips finishing when the fragment is detached or the activity is no longer alive.
        if (host == null || !host.isAlive()) return
        host.finish()
    }

    override fun enqueue(favoriteItems: List<ColdStartItem>) {
        viewPagerAdapter.hideFavorites(favoriteItems)
    }

    /**
     * Recomputes the title gravity and header margin, for example after the screen size changes.
     */
    override fun open() {
        postTabLayoutAdjust()

        applyHeaderMargin(binding.recyclerViewHeaderView)
    }

    private fun addPageListener(viewPager: ViewPager) {
        if (pageChangeListener != null) return

        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only selection is tracked, so that a rebuilt pager opens on the same page.
            override fun onPageSelected(position: Int) {
                setCurrentPage(position)
            }
        }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
    }

    private fun setCurrentPage(page: Int) {
        currentPage = page
    }

    /**
     * A function object that just runs the wrapped saveSkipStatus, handed to the save-list dialog.
     */
    class SaveSkipCallback(private val saveSkipStatus: () -> Unit) : () -> Unit {
        override fun invoke() = this.saveSkipStatus.invoke()
    }

    companion object {
        fun newInstance(): ColdStartFragment {
            return ColdStartFragment()
        }
    }

    override fun refresh() {
        // Dismisses the loading dialog that whenReady queued.
        DialogHelper.cancelLoadingDialog()
    }

    override fun whenReady(cancelRun: () -> Unit) {
        // Queues the loading dialog with the toolkit's dialog manager, and cancelling the dialog
        // runs cancelRun.
        KKService.getDialogNotificationManager().addDialog(
                DialogHelper.createLoadingDialog(CancelDialogListener(cancelRun))
        )
    }

    class CancelDialogListener(private val cancelRun: () -> Unit) : KKDialogPostExecutionListener() {

        override fun onCancel() {
            cancelRun.invoke()
        }
    }
}
