/*
 * Adapter for one group of items inside a larger page, where click behaviour depends on the
 * collection's requestType. Video request types open the item through VideoClickListener. Type 6
 * follows a WebLink. Type 7 opens a child collection for a Catalog. Every other type falls back to
 * ProgressVideoAdapter. Each of these click handlers first records a "click_group_item" analytics
 * event. For requestType 5, titles are numbered.
 */
package fenladex;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Catalog;

import app.analytics.AnalyticsTracker;
import app.analytics.FragmentNavigator;
import app.content.ContentCollection;
import app.coldstart3.WebLink;
import app.weblink.WebLinkListener;
import clicklisteners.VideoClickListener;
import ui.item.SelectionItem;

import java.util.ArrayList;
import java.util.Map;

public class GroupedContentAdapter extends ProgressVideoAdapter {

    public int tabType;
    public KKFragment fragment;
    /**
     * This list is passed to data.indexOf, and the result is reported with each click as the
     * group's position.
     */
    public ArrayList<Object> items;

    public GroupedContentAdapter(
        ContentCollection contentCollection,
        Context context,
        KKFragment fragment,
        int tabType,
        ArrayList<Object> items,
        @Nullable Map<? extends Integer, ? extends VideoProgress> progressMap
    ) {
        super(contentCollection, context, progressMap);
        this.tabType = tabType;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public View.OnClickListener createClickListener(final int position) {
        // Each case returns a new lambda that captures the position, so one listener always acts
        // on the same item.
        switch (data.requestType) {
            case 0:
            case 5:
            case 8:
            case 11:
            case 12:
                return v -> onVideoClick(position, v);
            case 6:
                return v -> onSectionClick(position, v);
            case 7:
                return v -> onCatalogClick(position, v);
            default:
                // Type 0 is handled above, so ProgressVideoAdapter's branch here always returns
                // null for the remaining types.
                return super.createClickListener(position);
        }
    }

    @Override
    public ItemInfo getItemInfo(int position) {
        ItemInfo info = super.getItemInfo(position);
        if (getItem(position) instanceof SelectionItem &&
            data.requestType == 5) {
            // Adds a bold, one-based rank to the name. For example, position 0 with the name
            // "Intro" becomes "<b>1. </b>Intro".
            info.title = "<b>" + (position + 1) + ". </b>" + ((SelectionItem) getItem(position)).getName();
        }
        return info;
    }

    private void onVideoClick(int position, View view) {
        Object item = getItem(position);
        trackGroupClick(data.title, item);
        VideoClickListener processor = new VideoClickListener(context, item, tabType);
        processor.onClick(view);
    }

    private void onSectionClick(int position, View view) {
        // Items in a type-6 collection must be WebLinks, or this cast throws. For section clicks,
        // the link URL is tracked as the section name, with no item attached.
        trackGroupClick(((WebLink) getItem(position)).url, null);
        WebLink link = (WebLink) getItem(position);
        WebLinkListener listener =
            new WebLinkListener(context, link.title, link.url, link.external);
        listener.onClick(view);
    }

    private void onCatalogClick(int position, View view) {
        trackGroupClick(data.title, getItem(position));
        // Items in a type-7 collection must be Catalogs, or this cast throws.
        Catalog catalog = (Catalog) getItem(position);
        ContentCollection collection = new ContentCollection();
        collection.title = catalog.title;
        // The child's URL appends the catalog ID to this list's URL, e.g. ".../special_items" and
        // 42 give ".../special_items/42".
        collection.url = getTitle() + "/" + catalog.catalogId;
        FragmentNavigator.showSectionLive(context, tabType, collection);
    }

    public final void trackGroupClick(String sectionName, Object object) {
        ArrayMap variables = new ArrayMap<>();
        variables.putAll(AnalyticsTracker.buildItemGroupVariables(data.indexOf(items), object));
        AnalyticsTracker.trackAction(
            (Activity) context, fragment,
            "click_group_item", sectionName, variables, null
        );
    }
}
