/*
 * Builds browse list rows from a list of content objects, with one extra loading row at the end
 * while more pages can load. getView picks the loading layout or a content row. A content row is
 * inflated once with a subclass metadata layout and a ContentViewHolder, then on every bind gets,
 * in this order, its click listener, selection state, main content, metadata, automation
 * description and video progress. Batch-delete completion removes the selected items from
 * contents, while a cancel empties contents and has the fragment reload.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.SelectableBaseAdapter;
import com.lanretix.android.raltenia.adapter.SelectionDelegate;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.content.VideoV3;

import app.analytics.ContentDescriptions;
import ui.item.SelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's sparse-array suggestion is suppressed for the Integer-keyed HashMap in videoProgressMap.
 */
@SuppressLint("UseSparseArrays")
public abstract class BrowseContentAdapterBase extends SelectableBaseAdapter {

    public abstract View.OnClickListener getOnClickListener(int position);

    public abstract int getMetadataResId();

    protected LayoutInflater inflater;

    /**
     * The caller's list itself, not a copy; deletes and cancels change it in place.
     */
    protected List contents;
    protected Context context;
    protected KKFragment fragment;
    protected String contentTitle;

    private boolean canLoadMore = false;
    /**
     * Kept apart from any delegate a subclass creates; only notifyDelegateToSetMainContent uses
     * it.
     */
    private final SelectionDelegate delegate;

    /**
     * Progress per video id; updateVideoProgress(Map) replaces it whole and nothing changes it in
     * place.
     */
    protected Map<? extends Integer, ? extends VideoProgress> videoProgressMap = new HashMap<>();

    public BrowseContentAdapterBase(List contents, Context context, KKFragment fragment, String contentTitle) {
        super();
        this.context = context;
        this.contents = contents;
        this.fragment = fragment;
        this.contentTitle = contentTitle;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        delegate = new SelectionDelegate(this);
    }

    private boolean isLoadingView(int position) {
        // The loading row sits at index contents.size(), one past the last item; getCount reaches
        // it only when needToShowLoadingView holds.
        return position == contents.size();
    }

    private boolean needToShowLoadingView() {
        // An empty list shows no loading row even when more can load.
        return canLoadMore && contents.size() > 0;
    }

    @Override
    public void batchDeleteComplete() {
        // Items are collected first because removing by index would shift the later positions;
        // removeAll then drops every element equal to a selected item.
        ArrayList<Object> removeList = new ArrayList<>();
        for (Integer position : getSelectedPosition()) {
            removeList.add(getItem(position));
        }
        contents.removeAll(removeList);
        super.batchDeleteComplete();
    }

    @Override
    public int getCount() {
        // With 10 items and more to load, getCount is 11 and position 10 is the loading row.
        if (needToShowLoadingView()) {
            return contents.size() + 1;
        } else {
            return contents.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (isLoadingView(position)) {
            // The loading row has no item, so a new placeholder Object is returned, which no
            // subclass instanceof check matches.
            return new Object();
        } else {
            return contents.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View targetView = convertView;
            // Type 0 is the loading row and type 1 a content row; ListView recycles views per
            // type, so a type-0 convertView is already a loading view and is reused as is.
            switch(getItemViewType(position)) {
                case 0:
                    if (convertView == null) {
                        targetView = this.inflater.inflate(R.layout.view_browse_loading, parent, false);
                    } else {
                        targetView = convertView;
                    }
                    break;
                case 1:
                    targetView =  getContentView(position, convertView, parent);
            }
        return targetView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingView(position) ? 0 : 1;
    }

    @Override
    public boolean canItemSelected(int position) {
        return true;
    }

    @Override
    public void cancelBatchDelete() {
        super.cancelBatchDelete();
        // After the requests are cancelled, the list is emptied and the fragment loads its data
        // again.
        contents.clear();
        fragment.onLoadData();
    }

    public View getContentView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder viewHolder;
        View view;

        // Only a newly inflated view gets a holder and a metadata layout; recycled views take both
        // from the tag.
        if (convertView == null) {
            viewHolder = new ContentViewHolder();
            view = inflater.inflate(getContentViewId(), parent, false);

            viewHolder.contentContainer = view.findViewById(
                    R.id.layout_content_container);

            viewHolder.mainContentLayout = view.findViewById(
                    R.id.layout_main_content);

            viewHolder.thumbnailCard = view.findViewById(
                    R.id.view_thumbnail_card);

            viewHolder.thumbnail = view.findViewById(
                    R.id.view_thumbnail);

            viewHolder.deleteButton = view.findViewById(
                    R.id.view_delete);

            viewHolder.deleteMask = view.findViewById(
                    R.id.view_delete_mask);

            viewHolder.progressBar = view.findViewById(
                    R.id.video_progress);

            removeCardViewRippleEffect(view);

            FrameLayout container = viewHolder.mainContentLayout.findViewById(R.id.layout_metadata);
            // The subclass's metadata layout goes into the layout_metadata frame once per inflated
            // view; setMetadata fills it on every bind.
            View metadata = inflater.inflate(getMetadataResId(), parent, false);
            container.addView(metadata);

            // Set at inflation only, so after recycling it can differ from the row being bound.
            viewHolder.position = position;

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ContentViewHolder)view.getTag();
        }

        // The expanded-episode view is hidden on every bind, whatever row this view showed before.
        viewHolder.contentContainer.findViewById(R.id.view_expanded_episode).setVisibility(View.GONE);
        viewHolder.contentContainer.setOnClickListener(
                this.getOnClickListener(position));
        // The base delegate binds selection state before setMainContent, which subclasses can use
        // to bind it again with their own delegate.
        notifyDelegateToSetMainContent(viewHolder, position);
        setMainContent(viewHolder, position);

        View target = viewHolder.mainContentLayout.findViewById(R.id.layout_metadata);
        this.setMetadata(target, position);
        setInfoForUIAutomation(viewHolder, position);
        setVideoProgress(viewHolder, position);

        return view;
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public KKFragment getFragment() {
        return fragment;
    }

    public abstract void setMetadata(View metadataView, int position);

    public int getContentViewId() {
        return R.layout.view_browse_content_v2;
    }

    public abstract void setMainContent(ContentViewHolder contentHolder, int position);

    public void setInfoForUIAutomation(ContentViewHolder contentHolder, int position) {
        ContentDescriptions.setCarouselDesc(contentHolder.thumbnail, position);
    }

    public void notifyDelegateToSetMainContent(ContentViewHolder holder, int position) {
        delegate.bindSelectionState(holder, position);
    }

    public void removeCardViewRippleEffect(View view) {
        CardView cardView = view.findViewById(R.id.view_thumbnail_card_layout);
        // Clearing the card's foreground drawable removes its touch ripple.
        cardView.setForeground(null);
    }

    public void setSelectableItemBackground(View target) {
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute to its drawable resource id and
        // sets that as the background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        target.setBackgroundResource(outValue.resourceId);
    }

    public void setVideoProgress(ContentViewHolder contentHolder, int position) {
        Object item = getItem(position);
        if (item instanceof Video || item instanceof VideoV3) {
            // The cast to SelectionItem needs both Video and VideoV3 to implement it; any other
            // item, including the loading Object, hides the bar.
            updateVideoProgress(contentHolder.progressBar, ((SelectionItem) item).getId());
        } else {
            contentHolder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void updateVideoProgress(@NonNull ProgressBar progressBar, int videoId) {
        // videoId is boxed for the map lookup; a missing entry hides the bar.
        VideoProgress videoProgress = videoProgressMap.get(videoId);

        if (videoProgress == null) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            int progressPercentage = videoProgressPercentage(
                    videoProgress.getSeekFrom(), videoProgress.getDuration());
            progressBar.setProgress(progressPercentage);
            // A result of 0 percent hides the bar, so videos without a saved position show none.
            progressBar.setVisibility(progressPercentage > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void updateVideoProgress(@Nullable Map<? extends Integer, ? extends VideoProgress> map) {
        // A copy is stored so later changes to the caller's map do not reach the adapter; null
        // becomes an empty map, which hides every bar.
        this.videoProgressMap = map == null ? new HashMap<>() : new HashMap<>(map);
        notifyDataSetChanged();
    }

    private int videoProgressPercentage(double seekFrom, double duration) {
        // seekFrom 45 and duration 90 give round(4500 / 90) = 50; the result is not clamped, so a
        // seekFrom past the duration yields more than 100.
        return (int) Math.round(seekFrom * 100 / duration);
    }

    /**
     * Views of one content row, stored as the row view's tag; an inner class, so each holder
     * refers to its adapter.
     */
    public class ContentViewHolder {
        public ViewGroup contentContainer;
        public ViewGroup mainContentLayout;
        public ViewGroup thumbnailCard;
        public ImageView thumbnail;
        public ImageView deleteButton;
        public View deleteMask;
        public ProgressBar progressBar;
        public int position;
    }

}
