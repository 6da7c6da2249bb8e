/*
 * Shows a list of catalogs as swipeable tabs, one grid page per catalog, plus a genre filter menu
 * item and a one-time showcase tip that points at it. In onViewCreated the arguments from
 * newInstance are read first: each catalog gets the subscribe type and the FilterViewModel
 * receives it. Then the ViewPager2 adapter and TabLayoutMediator are built, and the pager jumps to
 * the chosen index. The mediator is attached in onStart and detached in onStop. The showcase
 * controller is taken from the host in onAttach and cleared in onDetach, and the tip queued in
 * onViewCreated is removed again in onStop.
 */
package app.content.ui

import com.github.amlcurran.showcaseview.targets.ViewTarget
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.cooperation.ShowcaseManager
import app.externalapps.PurchaseType
import app.repository.DataRepository
import app.ui.binding.GenreContainerBinding
import app.ui.extensions.placeButtonBottomLeft
import app.viewmodel.FilterViewModel
import app.viewmodel.VideoListViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.fragment.contentGrid.CatalogItemGridFragment
import com.brivalor.video.library.objects.content.Catalog
import ui.sheet.GenreFilterBottomSheet

class GenreContainerFragment : KVFragmentBase() {

    /**
     * Filled by readArguments and handed by reference to the pager adapter; setTabTitle indexes
     * into it by tab position. It stays empty when no list argument was given.
     */
    private var catalogs: ArrayList<Catalog> = arrayListOf()
    /**
     * Falls back to UNLIMITED when the argument is missing or is not a PurchaseType.
     */
    private var subscribeType: PurchaseType = PurchaseType.UNLIMITED
    /**
     * Null until setupViewPager runs, so the attach and detach calls in onStart and onStop do
     * nothing before then.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var controller: ShowcaseManager? = null
    private lateinit var binding: GenreContainerBinding
    /**
     * Reads the same key as ARG_TAB_TYPE and gives -1 when there are no arguments or no such key.
     */
    private val tabType: Int
        get() = arguments?.getInt("tab_type", -1) ?: -1
    /**
     * Reads the same key as ARG_CATALOG_SELECTED_INDEX and gives -1 when it is absent. ViewPager2
     * clamps the index into the adapter's range, so -1 lands on the first page.
     */
    private val selectedIndex
        get() = arguments?.getInt("catalog_selected_index", -1) ?: -1

    // One instance, so the queued tip can be removed again in onStop.
    private val tipRunnable = Runnable { showGenreFilterTip() }
    override fun getTitle2(): String = context?.getString(R.string.genres) ?: ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a KVActivityBase or null, because this nullable cast throws for any
        // other activity type.
        controller = (activity as KVActivityBase?)?.showcaseHelper
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_genre_container_fragment, menu)
        menu.removeItem(R.id.login)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the filter sheet in the child fragment manager. The item is not marked as handled
        // here, because super's result is still returned.
        if (item.itemId == R.id.genre_filter)
            GenreFilterBottomSheet.newInstance()
                .show(childFragmentManager, GenreFilterBottomSheet.tag)
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GenreContainerBinding.inflate(inflater, container, false)
        initView(binding.root)
        loadingHelper?.setErrorShown(true)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        tabMediator?.attach()
        controller?.reset()
    }

    override fun onStop() {
        super.onStop()
        tabMediator?.detach()
        controller?.remove2(tipRunnable)
    }

    override fun onDetach() {
        super.onDetach()
        controller = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViewPager: readArguments replaces the catalogs list, and the
        // adapter keeps whichever list it is given at construction.
        readArguments()
        setupViewPager()
        // The filter button of onCreateOptionsMenu, which the tip points at.
        setHasOptionsMenu(true)
        scheduleTip()
    }

    private fun readArguments() {
        arguments?.let { args ->
            catalogs = args.getParcelableArrayList(ARG_CATALOG_LIST) ?: arrayListOf()
            subscribeType = (args.getSerializable(ARG_CATALOG_SUBSCRIBE_TYPE) as? PurchaseType)
                ?: PurchaseType.UNLIMITED
        }

        // Stamps every catalog before the catalogs are passed to the page fragments, so each grid
        // gets the same subscribe type.
        catalogs.forEach { it.subscribeType = subscribeType.value }
        // Scoped to this fragment, so repeated calls return the same FilterViewModel instance
        // while this fragment lives.
        val viewModel = ViewModelProvider(this, VideoListViewModelFactory(DataRepository.getInstance()))
            .get(FilterViewModel::class.java)
        viewModel.setLimitType(subscribeType)
    }

    private fun scheduleTip() =
        controller?.enqueue(tipRunnable, VIEW_ID)

    private fun setupViewPager() {
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            setTabTitle(tab, position)
        }

        binding.viewPager.adapter = CatalogPagerAdapter(this, catalogs, tabType)
        // Both callbacks refresh the toolbar. onPageScrolled fires many times during one swipe, so
        // setUpNavigation runs repeatedly while the user drags.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                setUpNavigation()
            }

            override fun onPageSelected(position: Int) {
                setUpNavigation()
            }
        })
        // Passing false jumps straight to the page without the scroll animation.
        binding.viewPager.setCurrentItem(selectedIndex, false)
    }

    // Shows the one-time showcase pointing at the genre filter menu item.
    private fun showGenreFilterTip() {
        val activity = activity ?: return
        // Only an explicit false stops the tip here. With a null controller the builder and attach
        // calls below do nothing either.
        if (controller?.isAllowed() == false) return
        val view = controller?.createBuilder(activity)?.run {
            setTarget(R.id.genre_filter.let { ViewTarget(activity.findViewById(it)) })
            setContentTitle(getString(R.string.show_case_sort_filter_title))
            setContentText(getString(R.string.show_case_sort_filter_detail))
            setStyle(R.style.Widget_TELASA_ShowcaseView)
            // ShowcaseView records a shot under this id, so the tip is shown only once for
            // VIEW_ID.
            singleShot(VIEW_ID.toLong())
            build()
        }

        view?.apply {
            setButtonText(getString(R.string.show_case_ok))
            placeButtonBottomLeft()
        }

        // The showcase is attached only when the filter item's view is actually on screen. Its
        // toolbar comes from the host, which is cast to KVActivityBase.
        activity.findViewById<View>(R.id.genre_filter)?.let { target ->
            controller?.attachShowcase(
                (activity as KVActivityBase).toolbar,
                view,
                target,
                VIEW_ID
            )
        }
    }

    /** Keeps the host's toolbar showing this page's back navigation and title. */
    private fun setUpNavigation() {
        // Hosts other than MainActivity are skipped, so their toolbar is never updated from here.
        val host = activity as? MainActivity ?: return
        host.toolbar?.let { host.updateToolbar(it) }
    }

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        // The mediator asks for positions 0 until the adapter's count, which equals catalogs.size,
        // so the index stays in range.
        tab.setText(catalogs[position].title)
    }

    /**
     * Builds one CatalogItemGridFragment per catalog. FragmentStateAdapter ties the pages to this
     * fragment's lifecycle and child fragment manager.
     */
    private class CatalogPagerAdapter(
        fragment: Fragment,
        private val catalogs: List<Catalog>,
        private val tabType: Int
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = catalogs.size

        override fun createFragment(position: Int): Fragment {
            return CatalogItemGridFragment().apply {
                arguments = Bundle().apply {
                    putString("title", catalogs[position].title)
                    putInt("tab_type", tabType)
                    putParcelable("catalog", catalogs[position])
                }
            }
        }
    }

    companion object {
        /**
         * One id shared by enqueue, singleShot and attachShowcase, so the queued tip, its
         * shown-once record and the attached view all match.
         */
        private const val VIEW_ID = 7
        private const val ARG_CATALOG_LIST = "catalog_list"
        /**
         * The selectedIndex getter uses this string as a literal, so a change here must also be
         * made there, and the same applies to ARG_TAB_TYPE and tabType.
         */
        private const val ARG_CATALOG_SELECTED_INDEX = "catalog_selected_index"
        private const val ARG_TAB_TYPE = "tab_type"
        private const val ARG_CATALOG_SUBSCRIBE_TYPE = "catalog_subscribe_type"

        fun newInstance(
            catalogArrayList: ArrayList<Catalog>,
            selectedIndex: Int,
            fromTabType: Int,
            subscribeType: PurchaseType
        ): GenreContainerFragment {
            val fragment = GenreContainerFragment()
            val args = Bundle()
            args.putInt(ARG_TAB_TYPE, fromTabType)
            args.putParcelableArrayList(ARG_CATALOG_LIST, catalogArrayList)
            args.putInt(ARG_CATALOG_SELECTED_INDEX, selectedIndex)
            args.putSerializable(ARG_CATALOG_SUBSCRIBE_TYPE, subscribeType)
            fragment.arguments = args
            return fragment
        }
    }
}
