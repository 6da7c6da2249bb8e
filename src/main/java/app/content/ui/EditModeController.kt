/*
 * Tracks whether a list screen is in edit mode and keeps its adapter, toolbar, action bar title
 * and options menu in step with that flag. attachAdapter wires the adapter's delete-complete hook
 * and a batch-delete callback. The edit item turns the mode on, the delete item asks for
 * confirmation and then runs the callback, and delete completion or exitEditMode turns the mode
 * off. Every mode change goes through setEditMode, which ends by invalidating the options menu so
 * updateOptionsMenu redraws it for the current mode.
 */
package app.content.ui

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.browse.SeeMoreAdapter
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.adapter.browsedContent.ArtistContentAdapter
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment
import app.raltenia.playback.DialogButtonConfig
import app.raltenia.playback.DialogHelper

class EditModeController(
    private val fragment: KKFragment,
    private val onRemoveDialogConfirmed: (() -> Unit)? = null,
    private val onRemoveDialogCancellation: (() -> Unit)? = null
) {

    private var editMode = false
    /**
     * Title restored on the action bar when leaving edit mode; null skips the restore and keeps
     * whatever title is shown.
     */
    private var title: String? = ""
    /**
     * Runs when deletion is confirmed; while it is null, confirming only leaves edit mode.
     */
    private var deleteCallback: DeleteCallback? = null

    fun isEditMode() = editMode

    interface DeleteCallback {
        fun run()
    }

    fun setDeleteCallback(callback: DeleteCallback?) {
        this.deleteCallback = callback
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun exitEditMode(adapter: BrowseAdapterContract?): Boolean {
        // Returns true only when edit mode was on and is now off; a null adapter returns false and
        // changes nothing.
        if (adapter == null || !editMode) return false
        setEditMode(false, adapter)
        return true
    }

    fun inflateEditMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_my_page_out_of_edit, menu)
    }

    fun attachAdapter(adapter: BrowseAdapterContract?) {
        // Edit mode switches off once the adapter finishes deleting. A new BatchDeleteCallback is
        // always installed, even for a null adapter, in which case it does nothing.
        adapter?.setDelegateDeleteCompleteRunnable { setEditMode(false, adapter) }
        setDeleteCallback(BatchDeleteCallback(adapter))
        updateToolbar()
    }

    fun onEditMenuItemSelected(item: MenuItem, adapter: BrowseAdapterContract?): Boolean {
        if (adapter == null) return false
        when (item.itemId) {
            R.id.delete -> {
                // With nothing selected, pressing delete shows no dialog.
                if (adapter.selectedCount > 0) {
                    DialogHelper.createDialogWithButtons(
                        fragment.requireContext(),
                        message = getDeleteMessage(adapter),
                        positiveButton = DialogButtonConfig(
                            text = getConfirmButtonText(adapter),
                            onClick = {
                                onRemoveDialogConfirmed?.invoke()
                                // Without a delete callback, just leave edit mode
                                deleteCallback?.run() ?: setEditMode(false, adapter)
                            }
                        ),
                        negativeButton = DialogButtonConfig(
                            text = fragment.getString(R.string.button_cancel),
                            onClick = { onRemoveDialogCancellation?.invoke() }
                        )
                    ).show()
                }
            }
            R.id.edit -> setEditMode(true, adapter)
        }
        // Returns false for every item, whether or not it was handled.
        return false
    }

    fun updateOptionsMenu(menu: Menu, adapter: BrowseAdapterContract?) {
        if (fragment.activity == null) return
        // Existing items are hidden first because inflating adds to the menu rather than replacing
        // it.
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
        val inflater = fragment.activity?.menuInflater
        if (editMode) {
            inflater?.inflate(R.menu.menu_my_page_in_edit, menu)
            val deleteItem = menu.findItem(R.id.delete)
            if (adapter != null) {
                // The delete icon and enabled state follow the selection: 0 selected gives the
                // disabled icon and a disabled item, and 2 selected gives the normal icon.
                if (adapter.selectedCount > 0) {
                    deleteItem.setIcon(R.drawable.ic_ab_delete)
                } else {
                    deleteItem.setIcon(R.drawable.ic_ab_delete_disable)
                }
                deleteItem.isEnabled = adapter.selectedCount > 0
            } else {
                deleteItem.setIcon(R.drawable.ic_ab_delete_disable)
            }
        } else {
            // Menu.NONE is 0, the options-panel feature id, so the activity rebuilds its normal
            // menu into this one.
            fragment.activity?.onCreatePanelMenu(Menu.NONE, menu)
        }
    }

    private fun updateToolbar() {
        // Only a KVActivityBase gets toolbar changes; its navigation click always calls
        // onBackPressed.
        val activity = fragment.activity as? KVActivityBase ?: return
        if (editMode) {
            activity.dismissMiniController()
            activity.setToolbarNavigationIcon(R.drawable.ic_ad_edit_checkmark)
        } else {
            activity.setToolbarNavigationIcon(R.drawable.ic_ab_back_arrow)
        }
        activity.toolBar?.setNavigationOnClickListener { activity.onBackPressed() }
    }

    private fun setEditMode(editMode: Boolean, adapter: BrowseAdapterContract?) {
        // A null adapter leaves the mode unchanged. The flag is set before updateToolbar, which
        // reads it.
        if (adapter == null) return
        this.editMode = editMode
        adapter.enableEditMode(editMode)
        updateToolbar()
        val actionBar = (fragment.activity as AppCompatActivity?)?.supportActionBar
        if (actionBar != null) {
            // Entering edit mode passes the selected count to a fragment that implements
            // ViewCallbacks; leaving it restores the stored title.
            if (editMode) {
                (fragment as? ViewCallbacks)?.setMode(adapter.selectedCount)
            } else {
                title?.let { actionBar.setTitle(it) }
            }
        }
        // Requests a menu rebuild so the menu matches the new mode.
        fragment.activity?.invalidateOptionsMenu()
    }

    fun getDeleteMessage(adapter: BrowseAdapterContract?): String {
        return when (adapter) {
            is ArtistContentAdapter -> fragment.getString(R.string.delete_selected_persons)
            is SeeMoreAdapter -> {
                // Continue-watching sections get their own removal wording; other sections use the
                // generic message.
                if (SectionType.CONTINUOUS_WATCH == adapter.sectionType) {
                    fragment.getString(R.string.remove_from_continue_watching_confirmation)
                } else {
                    fragment.getString(R.string.delete_selected_items)
                }
            }
            else -> fragment.getString(R.string.delete_selected_items)
        }
    }

    fun getConfirmButtonText(adapter: BrowseAdapterContract?): String {
        return when (adapter) {
            is SeeMoreAdapter -> {
                // A continue-watching SeeMoreAdapter gets the delete label, any other
                // SeeMoreAdapter gets button_ok, and all other adapters, null included, get
                // R.string.ok.
                if (SectionType.CONTINUOUS_WATCH == adapter.sectionType) {
                    fragment.getString(R.string.button_delete)
                } else {
                    fragment.getString(R.string.button_ok)
                }
            }
            else -> fragment.getString(R.string.ok)
        }
    }

    /**
     * Deletes the adapter's selected items; with a null adapter it does nothing.
     */
    class BatchDeleteCallback(private val adapter: BrowseAdapterContract?) : DeleteCallback {
        override fun run() {
            adapter?.batchDelete()
        }
    }
}
