/*
 * Lays out subscription sections either as horizontal carousels or, for request type 5, as a
 * headerless vertical list of artist rows. getItemViewType maps each section's requestType to a
 * view type. createContentView builds the matching container, and bindContent fills it when the
 * base getView binds the section. Each tap on an artist row is tracked and then handed to an
 * ArtistClickListener.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanretix.android.raltenia.adapter.ItemCounter;
import com.lanretix.android.raltenia.adapter.browsedContent.ArtistContentAdapter;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Artist;

import app.analytics.AnalyticsTracker;
import app.content.ContentCollection;
import app.content.SubscriptionContentCollection;
import api.request.ContentListRequest;
import clicklisteners.ArtistClickListener;
import fenladex.HorizontalSectionAdapter;
import fenladex.ProgressVideoAdapter;

import java.util.ArrayList;

public class ArtistSectionAdapter extends EmptyCheckSectionAdapter{
	public KKFragment fragment;

	public ArtistSectionAdapter(ArrayList<Object> items, Context context, KKFragment fragment) {
		super(items, context);
		this.fragment = fragment;
	}

	@Override
	public View createContentView(SectionViewHolder holder) {
		if (holder.viewType == 1) {
			final LinearLayout linearLayout = new LinearLayout(context, null);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		return super.createContentView(holder);
	}

	@Override
	public void bindContent(ContentCollection contentCollection, View view, int viewType) {
		if (viewType == 1) {
			LinearLayout linearLayout = (LinearLayout) view;
			// The container is reused across binds, so the old artist rows are cleared first;
			// otherwise they would pile up under the new ones.
			linearLayout.removeAllViews();
			@SuppressWarnings("unchecked")
			final ArtistContentAdapter artistContentAdapter = new ArtistContentAdapter((ArrayList<Object>)contentCollection.data, context, fragment, contentCollection.title);
			// Every row is built up front, one per artist, with no view recycling.
			for (int i = 0; i < artistContentAdapter.getCount(); i++) {
				View v = artistContentAdapter.getView(i, null, null);
				// Per-iteration copy so each lambda keeps its own row position.
				final int position = i;
				v.setOnClickListener(v1 -> onArtistClick(artistContentAdapter, position, v1));

				linearLayout.addView(v);
			}
		} else
			super.bindContent(contentCollection, view, viewType);
	}

	private void onArtistClick(ArtistContentAdapter artistContentAdapter, int position, View v) {
		Artist artist = (Artist) artistContentAdapter.getItem(position);
		// The context is cast to Activity, so this adapter needs an Activity context.
		AnalyticsTracker.trackAction((Activity) context, fragment, "click_group_item", artist.name, artist, null);
		ArtistClickListener artistClickListener = new ArtistClickListener(context, artist);
		artistClickListener.onClick(v);
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must be a SubscriptionContentCollection for this cast to succeed. Request
		// types 2 to 4 become carousels, 5 becomes the artist list, and other types fall back to
		// the section-type mapping of ScrollSectionAdapter.
		final SubscriptionContentCollection contentCollection = (SubscriptionContentCollection) getItem(position);

		switch(contentCollection.requestType) {
			case 2:
			case 3:
			case 4:
				return 0;
			case 5:
				return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// One more type than ScrollSectionAdapter, for the artist list.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public synchronized void bindSection(SectionViewHolder holder, ContentCollection contentCollection, ContentListRequest request) {
		super.bindSection(holder, contentCollection, request);

		// The base bind has just made the header visible, so artist lists hide it again here.
		if (holder.viewType == 1)
			holder.headerLayout.setVisibility(View.GONE);
	}

	@Override
	public void bindItemExtras(ContentCollection contentCollection, SectionViewHolder holder) {

	}

	@Override
	public ItemCounter createSectionAdapter(ContentCollection section, int viewType) {
		// Carousel items get the progress map copied by setProgressMap, so their progress bars use
		// the same data.
		ProgressVideoAdapter sectionAdapter = new HorizontalSectionAdapter(section, context, fragment);
		sectionAdapter.setProgressMap(progressMap);
		return sectionAdapter;
	}

}
