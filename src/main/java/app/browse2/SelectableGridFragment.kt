/*
 * Adds an edit and selection mode to the paged grid, driven by an EditModeController that onCreate
 * creates and each onLoadUI gives the current adapter. Because onResume calls reload, which drops
 * the adapter, onPause stores the selected positions while edit mode is active, and the next
 * onLoadUI applies them to the new adapter once. The options menu is turned on at resume and off
 * at pause. The screen pops itself off the back stack when its adapter becomes empty.
 */
package app.browse2

import android.database.DataSetObserver
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lanretix.android.raltenia.R
import app.content.ui.EditModeController
import app.content.ui.ViewCallbacks
import app.scroll.setGridBottomPadding

abstract class SelectableGridFragment : BrowsePagedFragment(), ViewCallbacks {

    private var menuController: EditModeController? = null

    /**
     * Selections carried across reload; set to null once applied, or when edit mode was off at
     * pause.
     */
    private var selectedPositions: ArrayList<Int>? = ArrayList()

    /**
     * An observer is registered on the adapter each time one becomes ready, and any change that
     * leaves it empty closes the screen through popBackStack.
     */
    override fun onAdapterReady() {
        super.onAdapterReady()
        val adapter = getContentAdapter()
        adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                // Leave the screen once the last item has been removed
                val currentAdapter = getContentAdapter()
                if (currentAdapter != null && currentAdapter.isEmpty) {
                    fragmentManager?.popBackStack()
                }
            }
        })
    }

    override fun isActive(): Boolean {
        return menuController?.isEditMode() ?: false
    }

    /**
     * exitEditMode is tried first; when it returns true, edit mode has taken the call and
     * super.hasNext() is not consulted.
     */
    override  fun hasNext(): Boolean {
        val controller = menuController
        return if (controller != null) {
            controller.exitEditMode(adapter) || super.hasNext()
        } else {
            super.hasNext()
        }
    }

    override fun setMode(selected: Int) {
        val appCompatActivity = activity as AppCompatActivity?
        appCompatActivity?.supportActionBar?.setTitle("$selected ${getString(R.string.edit_items)}")
    }

    /**
     * Going back is allowed when there is no controller or when edit mode is off.
     */
    override fun canGoBack(): Boolean {
        return menuController == null || !isActive()
    }

    open fun onEditExited() {}

    open fun onEditEntered() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A single column also makes ContentGridFragment.onLoadUI set isErrorShown to false.
        setColumnCount(1)
        menuController = EditModeController(this,
            { onEditEntered() },
            { onEditExited() })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menuController?.inflateEditMenu(menu, inflater)
    }

    override fun onLoadUI() {
        super.onLoadUI()
        if (isActive()) {
            selectedPositions?.forEach {
                adapter?.setSelected(it)
            }
            selectedPositions = null
        }
        menuController?.attachAdapter(adapter)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val controller = menuController
        return if (controller != null) {
            controller.onEditMenuItemSelected(item, adapter) || super.onOptionsItemSelected(item)
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        setHasOptionsMenu(false)
        adapter?.let {
            selectedPositions = if (isActive()) it.selectedPosition else null
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The media route item is removed before the controller updates the menu for the current
        // adapter.
        menu.removeItem(R.id.media_route_menu_item)
        menuController?.updateOptionsMenu(menu, adapter)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        // reload runs first on every resume, discarding the adapter, items and request before the
        // base class resumes.
        reload()
        setHasOptionsMenu(true)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getGridView()?.setGridBottomPadding()
    }

    /**
     * Also pushes the title into the edit-mode controller, so this side effect happens whenever
     * title2 is read, as in ContentGridFragment.onCreateView.
     */
    override fun getTitle2(): String {
        val title = super.getTitle2()
        menuController?.setTitle(title)
        return title
    }
}
