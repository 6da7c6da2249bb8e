/*
 * Shows collection sections as horizontal ScrollableCarousel views and keeps each section's
 * horizontal offset across rebinds. scrollPositions maps a section to its last offset. The scroll
 * listener writes that offset, and a one-shot layout listener reads it back once the carousel is
 * laid out. Subclasses supply the item adapter through createSectionAdapter, which must return an
 * ItemCounter that is also a BaseAdapter and a BaseContentAdapter.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanretix.android.raltenia.adapter.ItemCounter;
import com.lanretix.android.raltenia.customUI.ScrollableCarousel;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;

import app.content.ContentCollection;
import fenladex.BaseContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ScrollSectionAdapter extends SectionAdapterBase {
	public HashMap<Object, Integer> scrollPositions = new HashMap<>();

	public ScrollSectionAdapter(ArrayList<Object> items, Context context) {
		super(items, context);
		// Every section present at construction starts at offset 0, so its first restore has a
		// value.
		for (Object item : items) {
			scrollPositions.put(item, 0);
		}
	}

	@Override
	public int getSectionViewType(int sectionViewType) {
		// Collection sections map to view type 0, the carousel; other types use the base mapping,
		// which gives -1.
		switch(SectionType.Companion.fromOrdinal(sectionViewType)) {
			case COLLECTION: return 0;
			default: return super.getSectionViewType(sectionViewType);
		}
	}

	@Override
	public View createContentView(SectionViewHolder holder) {
		if (holder.viewType == 0)
			return new ScrollableCarousel(context, null);
		else
			return new View(context);
	}

	@Override
	public void bindContent(ContentCollection contentCollection, View view, int viewType) {
		if (viewType == 0) {
			final ItemCounter sectionAdapter = createSectionAdapter(contentCollection, viewType);
			final ScrollableCarousel gallery = (ScrollableCarousel)view;
			gallery.setAdapter((BaseAdapter)sectionAdapter);

			((BaseAdapter)sectionAdapter).getView(0, null, null);
			gallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sectionAdapter.count()));

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					((BaseContentAdapter)sectionAdapter).createClickListener(position).onClick(view);
				}
			});
			gallery.setOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					// Keyed by the collection object itself, so the offset follows the section
					// rather than the row that shows it.
					getScrollPositions(ScrollSectionAdapter.this).put(contentCollection, Integer.valueOf(gallery.getCurrentX()));
				}
			});
			gallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				public void onGlobalLayout() {
					// The listener removes itself on its first call, so the position is restored
					// once per bind rather than on every later layout pass.
					gallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					gallery.restoreScrollPosition(getScrollPositions(ScrollSectionAdapter.this).get(contentCollection));
				}

			});
		}
	}

	public abstract ItemCounter createSectionAdapter(ContentCollection contentCollection, int viewType);

	@Override
	public int getItemViewType(int position) {
		// The section type's ordinal goes through getSectionViewType so that subclasses can remap
		// it.
		return getSectionViewType(((ContentCollection)getItem(position)).sectionType.ordinal());
	}

	@Override
	public int getViewTypeCount() {
		// One type more than the base, for the carousel.
		return super.getViewTypeCount() + 1;
	}

	public static HashMap<Object, Integer> getScrollPositions(ScrollSectionAdapter adapter) {
		return adapter.scrollPositions;
	}
}
