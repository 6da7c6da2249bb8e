/*
 * Adds top padding above a request type 5 section when it is the first entry of the promoted list.
 * This comes on top of the actions that ShareSectionAdapter binds.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.content.Context;
import android.view.View;

import com.lanretix.android.raltenia.adapter.browsedContent.EpisodeActionCallback;
import com.brivalor.toolkit.app.KKFragment;

import api.request.ContentListRequest;
import app.content.ContentCollection;

import java.util.ArrayList;

public class PromotedSectionAdapter extends ShareSectionAdapter{
	public ArrayList<Object> promotedItems;

	public PromotedSectionAdapter(ArrayList<Object> items, Context context, KKFragment fragment, int layoutType, int maxSpan, ArrayList<Object> promotedItems, EpisodeActionCallback episodeActionCallback) {
		super(items, context, fragment, layoutType, -1, maxSpan, episodeActionCallback);
		this.promotedItems = promotedItems;
	}

	@Override
	public void bindSectionActions(ContentCollection contentCollection, SectionViewHolder holder, boolean isSectionEmpty, ContentListRequest request) {
		super.bindSectionActions(contentCollection, holder, isSectionEmpty, request);

		// indexOf compares with equals, so the section must match the first element of
		// promotedItems. A section that is not found gives -1 and gets no padding.
		if (contentCollection.requestType == 5 && promotedItems.indexOf(contentCollection) == 0) {
			holder.paddingTop.setVisibility(View.VISIBLE);
		}
	}
}
