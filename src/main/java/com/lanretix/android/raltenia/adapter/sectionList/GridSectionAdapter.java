/*
 * Binds each section as a GridLayout of video items whose column count, row count and column width
 * come from the fixed-layout and span options. The base getView calls bindSection, which fills the
 * grid through bindContent. For collection and AVOD item group sections, it also wires the header
 * to track the tap and open a see-more screen. Empty sections hide both their body and their
 * header instead of showing the empty layout. updateGridOptions changes the span settings that
 * later binds use.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import com.brivalor.toolkit.app.KKFragment;

import app.analytics.AnalyticsTracker;
import app.analytics.ColumnLayoutKt;
import app.analytics.ContentDescriptions;
import app.analytics.FragmentNavigator;
import app.analytics.GridPosition;
import app.content.ContentCollection;
import api.request.ContentListRequest;
import fenladex.VideoMetadataAdapter;
import analytics.AnalyticsParams;

import java.util.ArrayList;
import java.util.Map;

public class GridSectionAdapter extends SectionAdapterBase {
	public KKFragment fragment;

	public int layoutType;
	public boolean isFixedLayout;
	public int fixedSpan;
	public int maxSpan;

	@SuppressLint("UseSparseArrays")
	public GridSectionAdapter(ArrayList<Object> sections, Context context, KKFragment fragment, int layoutType, Map<? extends Integer, ? extends VideoProgress> progressMap,
	                          boolean isFixedLayout, int fixedSpan, int maxSpan) {
		super(sections, context);
		this.fragment = fragment;
		this.layoutType = layoutType;
		this.isFixedLayout = isFixedLayout;
		this.fixedSpan = fixedSpan;
		this.maxSpan = maxSpan;
		setProgressMap(progressMap);
	}

	public View createContentView(SectionViewHolder holder) {
		// Returned for every type, but the base calls this only for types other than -1, which
		// here means collection and AVOD item group sections.
		return new GridLayout(inflater.getContext());
	}

	public void bindContent(ContentCollection contentCollection, View view, int viewType) {
		final GridLayout gridLayout = (GridLayout)view;
		gridLayout.setOrientation(GridLayout.VERTICAL);
		// LinearLayout params because the grid is inserted into the section's LinearLayout.
		gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final VideoMetadataAdapter videoMetadataAdapter = new VideoMetadataAdapter(contentCollection, context, fragment, contentCollection.title, items, progressMap);
		// The grid is reused between sections, so earlier items are cleared before rebuilding.
		gridLayout.removeAllViews();

		final int itemCount = videoMetadataAdapter.getCount();
		final int columnCount = ColumnLayoutKt.calculateColumnCount(isFixedLayout, fixedSpan, maxSpan);
		final int rowCount = ColumnLayoutKt.calculateRowCount(itemCount, columnCount);
		final int columnWidth = ColumnLayoutKt.calculateColumnWidth(fixedSpan, columnCount);
		gridLayout.setAlignmentMode(GridLayout.ALIGN_MARGINS);
		gridLayout.setColumnCount(columnCount);
		gridLayout.setRowCount(rowCount);
		for (int i = 0; i < itemCount; i++) {
			View v = videoMetadataAdapter.getView(i, null, null);

			final GridPosition position = ColumnLayoutKt.indexToGridPosition(i, columnCount);
			// Placement stops at the first item without a valid cell, so none of the later items
			// are added.
			if(position.column() == -1 || position.row() == -1){
				break;
			}
			final GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			// Every cell takes the computed column width and its own height, centred horizontally
			// in its cell.
			param.width = columnWidth;
			param.height = GridLayout.LayoutParams.WRAP_CONTENT;
			param.columnSpec = GridLayout.spec(position.column());
			param.rowSpec = GridLayout.spec(position.row());
			param.setGravity(Gravity.CENTER_HORIZONTAL);
			gridLayout.addView(v, param);
		}
	}

	@Override
	public void bindHeader(SectionViewHolder holder, ContentCollection contentCollection) {
		// Content descriptions are keyed by the section's index in the adapter's items.
		ContentDescriptions.setSectionHeader(holder.headerLayout, contentCollection.indexOf(this.items));
		ContentDescriptions.setSeeMore(holder.actionIcon, contentCollection.indexOf(this.items));
	}

	@Override
	public int getItemViewType(int position) {
		SectionType itemViewType = ((ContentCollection) getItem(position)).sectionType;
		switch (itemViewType) {
			case COLLECTION:
			case AVOD_ITEM_GROUP:
				// Other section types fall back to -1, so they get a plain placeholder view.
				return 2;
			default:
				return super.getItemViewType(position);
		}
	}

	public void bindItemExtras(ContentCollection contentCollection, SectionViewHolder holder) {
		SectionType sectionType = contentCollection.sectionType;
		if (sectionType == SectionType.COLLECTION || sectionType == SectionType.AVOD_ITEM_GROUP) {
			// This runs before bindSectionActions, which can still make the header unclickable
			// when the section has no edit or see-more flag or is empty.
			setHeaderClickListener(holder, v -> onSeeMoreClick(contentCollection, v));
		}
	}

	private void onSeeMoreClick(ContentCollection contentCollection, View v) {
		trackSeeMore(contentCollection);
		FragmentNavigator.showSectionLive(context, layoutType, contentCollection);
	}

	public synchronized void bindSection(SectionViewHolder holder, ContentCollection contentCollection, ContentListRequest request) {
		super.bindSection(holder, contentCollection, request);

		// Hiding the section layout also hides the empty layout that the base bind just showed, so
		// empty grids take no space.
		if (isSectionEmpty(contentCollection)) {
			holder.sectionLayout.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.GONE);
		}
	}

	public final void trackSeeMore(ContentCollection contentCollection) {
		// Capacity 1 for the single position entry.
		Map<String, Object> params = new ArrayMap<>(1);
		params.put(AnalyticsParams.DimensionKey.ITEM_GROUP_POSITION, contentCollection.indexOf(items));

		AnalyticsTracker.trackAction((Activity) context, fragment, "click_group_seemore",
				contentCollection.title, params, null);
	}

	public void updateGridOptions(boolean isFixedLayout, int fixedSpan) {
		// The values are only stored; they take effect the next time bindContent runs for a
		// section.
		this.isFixedLayout = isFixedLayout;
		this.fixedSpan = fixedSpan;
	}
}
