/*
 * Share-menu adapter built on VideoSectionAdapter. createSections supplies two share entries, each
 * with a title from string resources and an int stored in position. bindContent adds cast-and-crew
 * content to view type 2 rows after the parent has bound them.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.content.ContentCollection;
import app.content.LegacyItem;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.browsedContent.EpisodeActionCallback;
import com.brivalor.toolkit.app.KKFragment;

import java.util.ArrayList;

public class ShareSectionAdapter extends VideoSectionAdapter {

    public ShareSectionAdapter(ArrayList<Object> items, Context context, KKFragment fragment, int sectionPosition, int actionType, int linkStatus, EpisodeActionCallback callback) {
        super(items, context, fragment, sectionPosition, actionType, linkStatus, callback);
    }

    @Override
    public ArrayList<LegacyItem> createSections() {
        // The list is built fresh on each call, with the Facebook entry first and the X entry
        // second.
        ArrayList<LegacyItem> items = new ArrayList<>();

        LegacyItem facebookItem = new LegacyItem();
        facebookItem.title = context.getString(R.string.action_facebook);
        facebookItem.position = 2131231479;
        items.add(facebookItem);

        LegacyItem twitterItem = new LegacyItem();
        twitterItem.title = context.getString(R.string.action_x);
        twitterItem.position = R.drawable.ic_share_x_logomark;
        items.add(twitterItem);

        return items;
    }

    @Override
    public void bindContent(ContentCollection section, View convertView, int viewType) {
        super.bindContent(section, convertView, viewType);
        // Only view type 2 rows are treated as a LinearLayout and filled by fillCastAndCrew, with
        // 0 as its third argument and this adapter as the source.
        if (viewType == 2) {
            LinearLayout scrollView = (LinearLayout) convertView;
            fillCastAndCrew(context, scrollView, 0, section, this, fragment);
        }
    }
}
