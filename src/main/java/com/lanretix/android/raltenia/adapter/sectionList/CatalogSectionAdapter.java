/*
 * Drives a sectioned list of content collections, showing each section either as a fixed-height
 * grid of catalog items or as a horizontally scrolling carousel, and routes header clicks, item
 * clicks and carousel scrolls to analytics and navigation. getSectionViewType maps a section's
 * sectionType ordinal to a view type, and createContentView, createSectionAdapter, bindContent and
 * bindSection all branch on that result. Carousel sections get a GroupedContentAdapter recorded in
 * progressItems, so setProgressMap can push new progress data to it. shownItems holds one
 * scroll-tracked flag per carousel collection, and resetShownItems clears those flags so the next
 * scroll is tracked again.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.analytics.AnalyticsTracker;
import app.analytics.ContentDescriptions;
import app.analytics.FragmentNavigator;
import app.content.ContentCollection;
import app.content.MyPageNoticeSection;
import app.content.SectionHeader;
import app.externalapps.PurchaseType;
import api.request.ContentListRequest;
import fenladex.BaseContentAdapter;
import fenladex.GroupedContentAdapter;
import fenladex.SectionAdapter;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.customUI.ScrollableCarousel;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jf.GoogleAnalyticsTracker;

/**
 * Catalog 類型的 section 以 grid 顯示，其餘 section 以可橫向捲動的列顯示
 */
public class CatalogSectionAdapter extends ScrollSectionAdapter {
    /**
     * Page type passed to every adapter this class creates and to the FragmentNavigator calls.
     */
    public int pageType;
    public KKFragment fragment;

    /**
     * Scroll-tracked flag per collection. The constructor seeds it with false only for sections
     * whose view type is 0, and onGroupScrolled reads it.
     */
    public ArrayMap<ContentCollection, Boolean> shownItems = new ArrayMap<>();
    /**
     * Copy of the constructor's list taken after shownItems is seeded; later changes to items do
     * not affect it, though the elements themselves are shared.
     */
    public ArrayList<Object> originalList;
    /**
     * Carousel adapters that setProgressMap updates; createProgressItem keeps this list in step
     * with progressItemByCollection.
     */
    public List<GroupedContentAdapter> progressItems = new ArrayList<>();
    private final ArrayMap<ContentCollection, GroupedContentAdapter> progressItemByCollection = new ArrayMap<>();

    static private final int VIEW_TYPE_CATALOG = 1;

    public CatalogSectionAdapter(ArrayList<Object> list, Context context, KKFragment fragment, int pageType, @Nullable Map<? extends Integer, ? extends VideoProgress> list2) {
        super(list, context);
        this.pageType = pageType;
        this.fragment = fragment;
        this.progressMap = list2;
        // Every element is cast to MyPageNoticeSection, so the list must hold only that type or
        // the constructor throws ClassCastException.
        for (Object object : list) {
            SectionHeader MyPageNoticeSection = (MyPageNoticeSection) object;
            if (getSectionViewType(MyPageNoticeSection.sectionType.ordinal()) == 0) {
                ((SimpleArrayMap) shownItems).put(MyPageNoticeSection, false);
            }
        }
        originalList = new ArrayList<>(list);
    }

    /**
     * Sets each known collection back to false, so onGroupScrolled sends one more scroll event per
     * collection; no keys are added or removed.
     */
    public void resetShownItems() {
        for (ContentCollection collection : shownItems.keySet()) {
            shownItems.put(collection, false);
        }
    }

    /**
     * 只追蹤非空的 DMP_LIST 與 RECOMMENDATION section
     */
    public void trackGroupImpressions() {
        // items is reinterpreted through a raw cast, so every element must be a
        // MyPageNoticeSection; sections of any other sectionType pass through the switch with
        // nothing tracked.
        for (MyPageNoticeSection stringObjectArrayMap : (ArrayList<MyPageNoticeSection>) (ArrayList) items) {
            if (!isSectionEmpty(stringObjectArrayMap)) {
                switch (stringObjectArrayMap.sectionType) {
                    case RECOMMENDATION:
                        trackRecommendationShown(stringObjectArrayMap);
                        break;
                    case DMP_LIST:
                        trackDmpGroupShown(stringObjectArrayMap);
                        break;
                }
            }
        }
    }

    /**
     * Sends one dmp_group_item_show_up event with the collection title and, as the group-position
     * dimension, the value of collection.indexOf(items).
     */
    public final void trackDmpGroupShown(ContentCollection collection) {
        SimpleArrayMap customVariables = new ArrayMap<>(1);
        customVariables.put(GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_POSITION, collection.indexOf(items));
        AnalyticsTracker.trackAction((Activity) context, fragment, "dmp_group_item_show_up", collection.title, customVariables, null);
    }

    /**
     * Called from onGroupScrolled, which limits it to the first scroll of each collection between
     * resets.
     */
    public final void trackGroupScroll(ContentCollection collection) {
        SimpleArrayMap customVariables = new ArrayMap<>(2);
        customVariables.put(GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_POSITION, collection.indexOf(items));
        AnalyticsTracker.trackAction((Activity) context, fragment, "scroll_group_item", collection.title, customVariables, null);
    }

    public final void trackRecommendationShown(ContentCollection collection) {
        AnalyticsTracker.trackAction((Activity) context, fragment, "recommendation_for_you_item_group_show_up", collection.title, null, null);
    }

    /**
     * Shared by the promotion, special-item and collection header clicks, which call it before
     * they navigate.
     */
    public final void trackGroupSeeMore(ContentCollection collection) {
        SimpleArrayMap customVariables = new ArrayMap<>(2);
        customVariables.put(GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_POSITION, collection.indexOf(items));
        AnalyticsTracker.trackAction((Activity) context, fragment, "click_group_seemore", collection.title, customVariables, null);
    }

    @Override
    public int getSectionViewType(int sectionViewType) {
        switch (sectionViewType) {
            case 1:
            case 2:
                return VIEW_TYPE_CATALOG;
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                return 0;
            default:
                return super.getSectionViewType(sectionViewType);
        }
    }

    @Override
    public View createContentView(SectionAdapterBase.SectionViewHolder viewHolder) {
        if (viewHolder.viewType == VIEW_TYPE_CATALOG) {
            return inflater.inflate(R.layout.view_catalog_grid, null, false);
        }
        return super.createContentView(viewHolder);
    }

    @Override
    public BaseContentAdapter createSectionAdapter(ContentCollection collection, int viewType) {
        if (viewType == VIEW_TYPE_CATALOG) {
            return new SectionAdapter(collection, context, pageType);
        }
        // Every other view type goes through createProgressItem, which registers the adapter for
        // progress updates.
        return createProgressItem(collection);
    }

    public final GroupedContentAdapter createProgressItem(ContentCollection collection) {
        // The list keeps one adapter per collection; a rebind replaces the earlier adapter.
        GroupedContentAdapter collectionAdapter = new GroupedContentAdapter(collection, context, fragment, pageType, items, progressMap);
        // ArrayMap.put returns the adapter previously stored for this collection, and that adapter
        // is then removed from progressItems so it stops receiving progress maps.
        GroupedContentAdapter previous = progressItemByCollection.put(collection, collectionAdapter);
        if (previous != null) progressItems.remove(previous);
        progressItems.add(collectionAdapter);
        return collectionAdapter;
    }

    @Override
    public void bindContent(ContentCollection collection, View contentView, int viewType) {
        if (viewType == VIEW_TYPE_CATALOG) {
            // A new SectionAdapter is built on every bind and is not added to progressItems.
            BaseContentAdapter sectionAdapter = createSectionAdapter(collection, viewType);
            final GridView grid = contentView.findViewById(R.id.grid_catalog);
            int gridPadding = context.getResources().getDimensionPixelSize(R.dimen.genre_grid_list_spacing);
            int gridColumns = context.getResources().getInteger(R.integer.column_catalog_grid);
            grid.setHorizontalSpacing(gridPadding);
            grid.setVerticalSpacing(gridPadding);
            grid.setPadding(gridPadding, 0, gridPadding, 0);
            grid.setNumColumns(gridColumns);
            grid.setAdapter(sectionAdapter);
            // The height is set from the item count instead of being left to the grid; see
            // computeGridHeight.
            grid.setLayoutParams(computeGridHeight(sectionAdapter, gridColumns, gridPadding));
            sectionAdapter.setListener(position -> onGenreItemClick(sectionAdapter, collection, position));
        } else {
            super.bindContent(collection, contentView, viewType);
            // Non-catalog content views are cast to ScrollableCarousel, so the parent's content
            // view for those types must be one.
            ScrollableCarousel scrollableCarousel = (ScrollableCarousel) contentView;
            scrollableCarousel.setOnScrollChangedListener(() -> onGroupScrolled(collection));
        }
    }

    /**
     * The row count is ceil(getCount() / columns), and only the gaps between rows add padding; the
     * result adds that to sectionAdapter.count(). For example, 7 items in 3 columns give 3 rows,
     * so with 8 px padding totalTopPadding is 2 * 8 = 16.
     */
    public final FrameLayout.LayoutParams computeGridHeight(BaseContentAdapter sectionAdapter, int columns, int padding) {
        int totalTopPadding = (((int) Math.ceil((double) sectionAdapter.getCount() / columns)) - 1) * padding;
        int gridHeight = sectionAdapter.count() + totalTopPadding;
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gridHeight);
    }

    @Override
    public void bindHeader(SectionAdapterBase.SectionViewHolder viewHolder, ContentCollection collection) {
        // The header and the see-more icon get content descriptions built from the same index.
        ContentDescriptions.setSectionHeader(viewHolder.headerLayout, collection.indexOf(items));
        ContentDescriptions.setSeeMore(viewHolder.actionIcon, collection.indexOf(items));
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same ordinal mapping as the constructor, so a row's view type agrees with
        // whether shownItems has an entry for it.
        int MyPageNoticeSection = ((MyPageNoticeSection) getItem(position)).sectionType.ordinal();
        return this.getSectionViewType(MyPageNoticeSection);
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for VIEW_TYPE_CATALOG on top of the parent's types.
        return super.getViewTypeCount() + 1;
    }

    private void onGenreItemClick(BaseContentAdapter adapter, ContentCollection collection, int position) {
        // Grid items must be Catalog objects. The click is tracked with the item's title, then the
        // catalog section opens at the clicked position with PurchaseType.PPV.
        Catalog catalogItem = (Catalog) adapter.getItem(position);
        AnalyticsTracker.trackAction((Activity) context, fragment, "click_genre_button", catalogItem.title, null, null);
        FragmentNavigator.showCatalogSection(context, collection, position, pageType, PurchaseType.PPV);
    }

    private void onPromotionClick(ContentCollection collection, View view) {
        trackGroupSeeMore(collection);
        FragmentNavigator.openSectionLink(context, collection);
    }

    @Override
    public void bindItemExtras(final ContentCollection collection, SectionAdapterBase.SectionViewHolder viewHolder) {
        // Only the listed section types get a header click listener here; every other type is left
        // as the parent bound it.
        switch (collection.sectionType) {
            case PROMOTION:
                setHeaderClickListener(viewHolder, view -> onPromotionClick(collection, view));
                break;
            case SPECIAL_ITEM:
                setHeaderClickListener(viewHolder, view -> onSpecialItemClick(collection, view));
                break;
            case AVOD_ITEM_GROUP:
            case COLLECTION:
            case RANKING:
            case DMP_LIST:
            case RECOMMENDATION:
                setHeaderClickListener(viewHolder, view -> onCollectionItemClick(collection, view));
                break;
        }
    }

    @Override
    public synchronized void bindSection(SectionAdapterBase.SectionViewHolder viewHolder, ContentCollection collection, ContentListRequest contentRequest) {
        super.bindSection(viewHolder, collection, contentRequest);
        if (viewHolder.viewType == VIEW_TYPE_CATALOG) {
            // Grid sections hide the bottom padding view.
            viewHolder.paddingBottom.setVisibility(View.GONE);
        }
    }

    private void onGroupScrolled(ContentCollection collection) {
        // Tracks only the first scroll of a collection, and the flag stays true until
        // resetShownItems. The lookup unboxes the stored Boolean, so the collection must already
        // be a key, which the constructor ensures only for view type 0 sections.
        if (!shownItems.get(collection)) {
            shownItems.put(collection, true);
            trackGroupScroll(collection);
        }
    }

    private void onCollectionItemClick(ContentCollection collection, View view) {
        trackGroupSeeMore(collection);
        FragmentNavigator.showSectionLive(context, pageType, collection);
    }

    private void onSpecialItemClick(ContentCollection collection, View view) {
        trackGroupSeeMore(collection);
        FragmentNavigator.openSectionList(context, pageType, collection);
    }

    @Override
    public void bindSectionActions(ContentCollection collection, SectionAdapterBase.SectionViewHolder viewHolder, boolean isLoadForward, ContentListRequest contentRequest) {
        // Forward-loading rows hide both the section and its header instead of binding actions.
        if (isLoadForward) {
            viewHolder.sectionLayout.setVisibility(View.GONE);
            viewHolder.headerLayout.setVisibility(View.GONE);
        } else {
            super.bindSectionActions(collection, viewHolder, isLoadForward, contentRequest);
        }
    }

    @Override
    public void setProgressMap(Map<? extends Integer, ? extends VideoProgress> progressMap) {
        // Adapters already created get the new map, and this.progressMap is updated so
        // adapters created later receive it too.
        this.progressMap = progressMap;
        for (GroupedContentAdapter progressMap1 : this.progressItems) {
            progressMap1.setProgressMap(progressMap);
        }
    }
}
