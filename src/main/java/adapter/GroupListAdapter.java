/*
 * Adapter over WebLink items. Each row shows the link's title and image URL and reports itself as
 * not enabled. A click logs a "click_group_item" action keyed by the link URL, then passes the
 * link's title, URL and external flag to a WebLinkListener.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivalor.toolkit.app.KKFragment;

import app.analytics.AnalyticsTracker;
import app.coldstart3.WebLink;
import app.weblink.WebLinkListener;

import java.util.ArrayList;

public class GroupListAdapter extends BaseListAdapter {

    public GroupListAdapter(ArrayList items, Context context, KKFragment fragment) {
        super(items, context, fragment);
    }

    @Override
    public boolean isItemEnabled(int position) {
        return false;
    }

    @Override
    public View.OnClickListener getClickListener(int position) {
        // The item must be a WebLink or the cast throws. The title and subtitle getters return ""
        // for other types instead.
        WebLink link = (WebLink) getItem(position);
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casting context to Activity means the adapter must be built with an Activity.
                AnalyticsTracker.trackAction((Activity) context, fragment, "click_group_item", link.url, null, null);
                // A fresh WebLinkListener is created on every click and given the clicked view.
                new WebLinkListener(context, link.title, link.url, link.external).onClick(view);
            }
        };
    }

    @Override
    public CharSequence getItemTitle(int position) {
        Object item = getItem(position);
        if (item instanceof WebLink) {
            WebLink link = (WebLink) item;
            return link.title;
        }
        return "";
    }

    @Override
    public String getItemSubtitle(int position) {
        Object item = getItem(position);
        if (item instanceof WebLink) {
            return ((WebLink) item).imageUrl;
        }
        return "";
    }

}
