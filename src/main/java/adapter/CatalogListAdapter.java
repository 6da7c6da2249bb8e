/*
 * Adapter over Catalog items. Each row shows the catalog's title and image URL and reports itself
 * as not enabled. A click logs a "click_group_item" action under the screen name, then opens a
 * live section built from the catalog's title and a path made from the prefix and catalog id.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Catalog;

import app.analytics.AnalyticsTracker;
import app.analytics.FragmentNavigator;
import app.content.ContentCollection;

import java.util.ArrayList;

public class CatalogListAdapter extends BaseListAdapter {

    public String screenName;
    public int sourceId;
    public String pathPrefix;

    public CatalogListAdapter(ArrayList items, Context context, KKFragment fragment, String screenName, String pathPrefix, int sourceId) {
        super(items, context, fragment);
        this.screenName = screenName;
        this.sourceId = sourceId;
        this.pathPrefix = pathPrefix;
    }

    @Override
    public boolean isItemEnabled(int position) {
        return false;
    }

    @Override
    public View.OnClickListener getClickListener(int position) {
        // The item at this position must be a Catalog or the cast throws. The title and subtitle
        // getters instead fall back to "" for other types.
        Catalog catalog = (Catalog) getItem(position);
        ContentCollection collection = new ContentCollection();
        collection.title = catalog.title;
        // Joins the prefix and catalog id with a slash. For example, a prefix of "catalogs" and an
        // id of 12 give "catalogs/12".
        collection.url = pathPrefix + "/" + catalog.catalogId;

        // The collection is built once, when the listener is requested, and the lambda captures
        // it, so every click on this listener reuses it.
        return v -> onItemClicked(catalog, collection, v);
    }

    private void onItemClicked(Catalog catalog, ContentCollection collection, View v) {
        // The cast requires the adapter to be created with an Activity as its context.
        AnalyticsTracker.trackAction((Activity) context, fragment, "click_group_item", screenName, catalog, null);
        FragmentNavigator.showSectionLive(context, sourceId, collection);
    }

    @Override
    public CharSequence getItemTitle(int position) {
        Object item = getItem(position);
        if (item instanceof Catalog) {
            Catalog catalog = (Catalog) item;
            return catalog.title;
        }
        return "";
    }

    @Override
    public String getItemSubtitle(int position) {
        Object item = getItem(position);
        if (item instanceof Catalog) {
            // The subtitle slot carries the catalog's image URL, not descriptive text.
            return ((Catalog) item).imageUrl;
        }
        return "";
    }

}
