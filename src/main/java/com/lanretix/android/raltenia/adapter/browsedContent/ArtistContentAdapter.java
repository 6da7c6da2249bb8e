/*
 * Lists artists as text-only browse rows with name and role, opens an artist on click, and in edit
 * mode deletes the selected artists with one FavoritePersonRequest each. The requests run in a
 * TaskQueue. When it completes, either all have finished and the selected artists leave contents,
 * or the rows whose request has task state 1 are dropped before the error path closes the dialog.
 * Both outcomes and a cancel send notifyTeleportationListener calls under
 * KEY_MY_PAGE_FAVORITE_PERSON with TAG as the source.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.ItemCounter;
import com.lanretix.android.raltenia.adapter.SelectionDelegate;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Artist;

import app.analytics.AnalyticsTracker;
import app.di2.AppService;
import app.dialog.TaskQueue;
import clicklisteners.ArtistClickListener;
import com.brivalor.video.library.protocol.ProtocolHub;
import favorite.FavoritePersonRequest;

import java.util.ArrayList;

public class ArtistContentAdapter extends BrowseContentAdapterBase implements ItemCounter {

    public static final String TAG = "a";
    /**
     * Set in a field initializer, which runs after the base constructor, so it is a separate
     * instance from the base class's delegate; this one serves clicks, menu refresh and
     * setMainContent.
     */
    public SelectionDelegate selectionDelegate = new SelectionDelegate(this);

    public ArtistContentAdapter(ArrayList contents, Context context, KKFragment fragment, String contentTitle) {
        super(contents, context, fragment, contentTitle);
    }

    @Override
    public View.OnClickListener getOnClickListener(final int position) {
        // Edit-mode clicks toggle selection; otherwise the click is tracked with contentTitle and
        // the artist is opened.
        View.OnClickListener listener = selectionDelegate.createClickListener(position);
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Artist artist = (Artist) ArtistContentAdapter.this.getItem(position);
                    AnalyticsTracker.trackAction((Activity)context,
                            fragment,
                            "click_favouriteperson_item",
                            contentTitle,
                            artist,
                            null);
                    (new ArtistClickListener(context, (Artist)ArtistContentAdapter.this.getItem(position))).onClick(view);
                }
            };
        }
        return listener;
    }

    @Override
    public int getMetadataResId() {
        return R.layout.view_artist_metadata;
    }

    @Override
    public void setMainContent(BrowseContentAdapterBase.ContentViewHolder holder, int position) {
        // Artist rows hide the thumbnail card and use a fixed minimum height, the same dimension
        // count() multiplies.
        holder.mainContentLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.height_browse_artist));
        holder.thumbnailCard.setVisibility(View.GONE);
        selectionDelegate.bindSelectionState(holder, position);
    }

    @Override
    public void setMetadata(View metadataView, int position) {
        Artist artist = (Artist)this.getItem(position);

        TextView artistName = metadataView.findViewById(R.id.label_artist_name);
        // Selecting the label is what lets a TextView with marquee ellipsizing scroll its text.
        artistName.setSelected(true);
        artistName.setText(artist.name);

        TextView artistRelationShip = metadataView.findViewById(R.id.label_artist_relation_ship);

        // role is never null. An empty value hides the label.
        if (artist.role.isEmpty()) {
            artistRelationShip.setVisibility(View.GONE);
        } else {
            artistRelationShip.setVisibility(View.VISIBLE);
            artistRelationShip.setText(artist.role);
        }
    }

    @Override
    public void setSelected(Integer position) {
        super.setSelected(position);
        selectionDelegate.refreshOptionsMenu(position);
    }

    /**
     * Defaults to true; shouldShowOnlyOneColumnListOnTablet returns whatever it holds when called.
     */
    public boolean onlyOneColumnOnTablet = true;

    @Override
    public boolean shouldShowOnlyOneColumnListOnTablet() {
        return onlyOneColumnOnTablet;
    }

    @Override
    public long getItemId(int position) {
        // Artist rows use the artist id, which batchDelete passes to each request; other items
        // fall back to the position.
        if (getItem(position) instanceof Artist) {
            return ((Artist) getItem(position)).id;
        }
        return super.getItemId(position);
    }

    @Override
    public int count() {
        // Total pixel height of all rows, row height times getCount: a 72 px row and 5 rows give
        // 360, and a shown loading row counts as one more row.
        return context.getResources().getDimensionPixelSize(R.dimen.height_browse_artist) * getCount();
    }


    /**
     * Reads activeAPIs by index against the selection, which lines up because batchDelete adds one
     * request per selected position in the same order; it must run before batchDeleteError clears
     * activeAPIs.
     */
    public final void removeFailedSelections(TaskQueue taskQueue) {
        ArrayList<Integer> failedIndexes = new ArrayList<>();
        ArrayList<Object> failedContents = new ArrayList<>();

        for (int i = 0; i < activeAPIs.size(); i++) {
            // Each row whose request has task state 1 is collected and sends its own listener
            // notification.
            if (taskQueue.getTaskState(activeAPIs.get(i)) == 1) {
                failedIndexes.add(getSelectedPosition().get(i));
                failedContents.add(getItem(getSelectedPosition().get(i)));
                AppService.notifyTeleportationListener(ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, null, TAG);
            }
        }
        // Both lists are removed by value after the loop so the index pairing above holds; the
        // matching artists leave contents as well as the selection.
        getSelectedPosition().removeAll(failedIndexes);
        contents.removeAll(failedContents);
    }

    @Override
    public void batchDelete() {
        // Shows the deleting dialog first, whose cancel reaches the requests through activeAPIs.
        super.batchDelete();

        final ArrayList<Object> removeList = new ArrayList<>();
        final TaskQueue queue = new TaskQueue();

        for (Integer position : getSelectedPosition()) {
            FavoritePersonRequest request = new FavoritePersonRequest((int)getItemId(position), false);
            // Each request goes into activeAPIs for cancel and the failure lookup, and into the
            // queue that runs them.
            activeAPIs.add(request);
            queue.addTask(request);
            removeList.add(getItem(position));
        }

        queue.setCallback(new TaskQueue.Callback() {
            @Override
            public void onComplete() {
                // When all have finished, batchDeleteComplete in BrowseContentAdapterBase removes
                // the selected artists from contents, then the base clears requests, refreshes,
                // runs the completion runnable and dismisses the dialog.
                if (queue.isAllFinished()) {
                    batchDeleteComplete();
                    AppService.notifyTeleportationListener(ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, null, TAG);
                } else {
                    removeFailedSelections(queue);
                    batchDeleteError();
                }
            }
        });
        // The requests start before the click is tracked; removeList holds the artists chosen for
        // deletion.
        queue.startAll();
        AnalyticsTracker.trackAction((Activity)context, fragment, "click_item_delete_button", null, removeList, null);
    }

    @Override
    public void cancelBatchDelete() {
        // The base cancel also empties contents and asks the fragment to load its data again.
        super.cancelBatchDelete();
        AppService.notifyTeleportationListener(ProtocolHub.EventKey.KEY_MY_PAGE_FAVORITE_PERSON.key, null, TAG);
    }
}
