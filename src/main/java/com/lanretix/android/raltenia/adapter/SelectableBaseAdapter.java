/*
 * Base list adapter that tracks which row positions are selected and runs the shared batch-delete
 * flow. batchDelete shows a deleting-progress dialog whose cancel calls cancelBatchDelete, which
 * cancels every request a subclass put in activeAPIs. Subclasses end the flow with
 * batchDeleteComplete or batchDeleteError; both clear activeAPIs and dismiss the dialog. The
 * selection holds positions, not items, and is cleared when edit mode is turned off.
 */
package com.lanretix.android.raltenia.adapter;

import android.widget.BaseAdapter;

import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;

import java.util.ArrayList;

import app.dialog.DialogFactory;
import app.net.BaseRequest;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract;

public abstract class SelectableBaseAdapter extends BaseAdapter implements BrowseAdapterContract {

    /**
     * Positions in the order they were selected; getSelectedPosition returns this same list, so
     * callers that change it change the selection.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Requests of the running batch delete, added by subclasses; ArtistContentAdapter pairs them
     * by index with the selection.
     */
    protected ArrayList<BaseRequest> activeAPIs = new ArrayList<>();
    protected Runnable delegateDeleteCompleteRunnable;

    /**
     * Rows for which this returns false are ignored by setSelected.
     */
    public abstract boolean canItemSelected(int position);

    @Override
    public void setSelected(Integer position) {
        if (canItemSelected(position)) {
            if (selectedPositions.contains(position)) {
                // position is an Integer, so remove(Object) is chosen and the value is removed,
                // not the element at that index: with selection [5, 2], toggling 2 leaves [5].
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isItemSelected(int position) {
        return selectedPositions.contains(position);
    }

    @Override
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public void batchDelete() {
        // Only the dialog is shown here; subclasses start the actual deletion after calling this.
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createDeletingProgressDialog(new KKDialogPostExecutionListener() {
            @Override
            public void onCancel() {
                cancelBatchDelete();
            }
        }));
    }

    public void batchDeleteComplete() {
        activeAPIs.clear();
        notifyDataSetChanged();
        // Runs the runnable from setDelegateDeleteCompleteRunnable, which must have been set
        // first.
        delegateDeleteCompleteRunnable.run();
        DialogFactory.cancelDeletingDialog();
    }

    public void batchDeleteError() {
        // Unlike completion, an error neither refreshes the list nor runs the completion runnable.
        activeAPIs.clear();
        DialogFactory.cancelDeletingDialog();
    }

    public void cancelBatchDelete() {
        for (BaseRequest request:activeAPIs) {
            request.cancel();
        }
    }

    @Override
    public ArrayList<Integer> getSelectedPosition() {
        return selectedPositions;
    }

    @Override
    public void enableEditMode(boolean enableEditMode) {
        // Leaving edit mode drops the selection while entering keeps it; both rebind the rows so
        // the selection markers update.
        if (!enableEditMode) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDelegateDeleteCompleteRunnable(Runnable r) {
        this.delegateDeleteCompleteRunnable = r;
    }

    /**
     * This no-argument overload does nothing; the contract's setCanLoadMore(boolean) is a separate
     * method.
     */
    public void setCanLoadMore() {

    }

    @Override
    public boolean shouldShowOnlyOneColumnListOnTablet() {
        // Overrides the contract's default of false.
        return true;
    }

    @Override
    public BaseAdapter getAdapter() {
        return this;
    }
}
