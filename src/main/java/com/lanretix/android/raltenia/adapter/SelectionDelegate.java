/*
 * Handles the edit-mode side of a browse row for its adapter: whether edit mode is on, what a
 * click does in it, and how the row's delete checkbox and background look. Edit mode is on only
 * when the adapter's fragment implements ViewCallbacks and reports isActive. Each method checks
 * this again when called, so rows pick up a mode change when they are rebound.
 */
package com.lanretix.android.raltenia.adapter;

import android.view.View;
import android.widget.ImageView;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseContentAdapterBase;

import app.content.ui.ViewCallbacks;

public class SelectionDelegate {
    public BrowseContentAdapterBase adapter;
    public SelectionDelegate(BrowseContentAdapterBase adapter) {
        this.adapter = adapter;
    }

    public final boolean canEditMode() {
        return  adapter.getFragment() instanceof ViewCallbacks &&
                ((ViewCallbacks)adapter.getFragment()).isActive();
    }

    /**
     * Returns null outside edit mode so callers install their own listener; the check runs when
     * the row is bound, not when it is clicked.
     */
    public View.OnClickListener createClickListener(final int position) {
        View.OnClickListener listener = null;
        if (canEditMode()) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the row, then reports the new selected count to the fragment through
                    // setMode.
                    adapter.setSelected(position);
                    if (adapter.getFragment() instanceof ViewCallbacks) {
                        ((ViewCallbacks)adapter.getFragment()).setMode(adapter.getSelectedCount());
                    }
                }
            };
        }
        return listener;
    }

    /**
     * The argument is not read; the options menu is rebuilt only when the fragment is attached to
     * an activity.
     */
    public void refreshOptionsMenu(Integer selectedCount) {
        if (adapter.getFragment().getActivity() != null) {
            adapter.getFragment().getActivity().invalidateOptionsMenu();
        }
    }

    public final void setDeleteVisible(BrowseContentAdapterBase.ContentViewHolder holder, boolean show) {
        // Does nothing when the row layout lacks either the delete button or its mask.
        if (holder.deleteButton != null && holder.deleteMask != null) {
            holder.deleteButton.setVisibility(show ? View.VISIBLE : View.GONE);
            holder.deleteMask.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void bindSelectionState(BrowseContentAdapterBase.ContentViewHolder holder, int position) {
        if (canEditMode()) {
            // Selectable rows show the checkbox, drawn checked or unchecked from the adapter's
            // selection; other rows hide it.
            if (adapter.canItemSelected(position)) {
                setDeleteVisible(holder, true);

                if (adapter.isItemSelected(position)) {
                    holder.deleteButton.setSelected(true);
                    holder.deleteButton.setImageResource(R.drawable.ic_edit_checkmark);
                } else {
                    holder.deleteButton.setSelected(false);
                    holder.deleteButton.setImageResource(R.drawable.ic_edit_unmarked);
                }
            } else {
                setDeleteVisible(holder, false);
            }
            // In edit mode the row gets a flat background color, and outside it the feedback
            // drawable.
            int backgroundColor = adapter.getFragment().getResources().getColor(R.color.background_default);
            holder.contentContainer.setBackgroundColor(backgroundColor);
        } else {
            setDeleteVisible(holder, false);
            holder.contentContainer.setBackgroundResource(R.drawable.background_default_feedback);
        }
    }
}
