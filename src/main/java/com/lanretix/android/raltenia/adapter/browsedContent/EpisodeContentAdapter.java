/*
 * Renders each episode row as a name header above a detail panel, keeping at most one row
 * expanded. The name header is the first child of the row's content container, and the detail
 * panel (synopsis, trailer preview area and action button) is the second. getContentView builds
 * the row through the base adapter, fills the synopsis and preview, then applies expandRow or
 * collapseRow depending on expandedPosition. setMetadata picks the action button's colours and
 * icon from the video's availability and status. The binding methods cast items to Video, so the
 * list must hold only Video objects.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Video;

import java.util.List;

import app.update.VideoStatusResolver;
import app.raltenia.playback.VideoDisplayUtils;
import app.content2.BitmapUtils;

public abstract class EpisodeContentAdapter extends BrowseContentAdapterBase {

    /**
     * Position of the single expanded row; -1, set by both constructors, matches no row, so every
     * row starts collapsed.
     */
    public int expandedPosition;
    /**
     * Set from the second constructor's argument, otherwise -1.
     */
    public int collapsedPosition;

    public EpisodeContentAdapter(List<?> contents, Context context, KKFragment fragment, String pageUrl) {
        super(contents, context, fragment, pageUrl);
        expandedPosition = -1;
        collapsedPosition = -1;
    }

    public EpisodeContentAdapter(List<?> contents, Context context, KKFragment fragment, String pageUrl, int collapsedPosition) {
        super(contents, context, fragment, pageUrl);
        expandedPosition = -1;
        this.collapsedPosition = collapsedPosition;
    }

    /**
     * Collapsing unselects the name label, hides the detail panel and applies the collapsed
     * background; position is not used, and expandRow reverses each of these three steps.
     */
    public void collapseRow(View row, int position) {
        ContentViewHolder holder = (ContentViewHolder) row.getTag();
        TextView episodeNameView = holder.contentContainer.getChildAt(0).findViewById(R.id.label_name);
        episodeNameView.setSelected(false);
        holder.contentContainer.getChildAt(1).setVisibility(View.GONE);
        holder.contentContainer.setBackgroundColor(context.getResources().getColor(R.color.background_browse_episode_collapse));
    }

    public void expandRow(View row, int position) {
        ContentViewHolder holder = (ContentViewHolder) row.getTag();
        TextView episodeNameView = holder.contentContainer.getChildAt(0).findViewById(R.id.label_name);
        episodeNameView.setSelected(true);
        holder.contentContainer.getChildAt(1).setVisibility(View.VISIBLE);
        holder.contentContainer.setBackgroundColor(context.getResources().getColor(R.color.background_browse_episode_expand));
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }

    @Override
    public int getMetadataResId() {
        return R.layout.view_episode_metadata;
    }

    @Override
    public long getItemId(int position) {
        Object object = getItem(position);

        if (object instanceof Video) {
            return ((Video) object).videoId;
        }

        return super.getItemId(position);
    }

    @Override
    public View getContentView(int position, View row, ViewGroup parent) {
        // The row's tag must be a ContentViewHolder, since this method and both expand and
        // collapse cast it.
        row = super.getContentView(position, row, parent);
        Video video = (Video) getItem(position);
        ContentViewHolder holder = (ContentViewHolder) row.getTag();
        View detailView = holder.contentContainer.getChildAt(1);
        TextView synopsis = detailView.findViewById(R.id.label_synopsis_description);
        synopsis.setText(video.synopsis);

        // Both branches set visibility because a recycled row keeps the previous row's state; the
        // preview shows only when the trailer can play.
        if (video.isTrailerPlayable()) {
            detailView.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);

        } else {
            detailView.findViewById(R.id.layout_preview).setVisibility(View.GONE);
        }

        // The expanded state is reapplied on every bind, so a change made through
        // setExpandedPosition shows only when a row is drawn again.
        if (expandedPosition == position) {
            expandRow(row, position);

        } else {
            collapseRow(row, position);
        }

        // The list divider is hidden on every episode row, expanded or not.
        View divider = holder.contentContainer.findViewById(R.id.view_item_list_divider);
        divider.setVisibility(View.GONE);
        return row;
    }

    @Override
    public void setMainContent(ContentViewHolder holder, int position) {
        Video video = (Video) getItem(position);
        BitmapUtils.loadImageInto(video.getDescription(), R.drawable.background_unavailable, holder.thumbnail);
    }

    @Override
    public void setMetadata(View detailView, int position) {
        Video video = (Video) getItem(position);
        final View actionButton = detailView.findViewById(R.id.layout_episode_action);
        TextView actionText = detailView.findViewById(R.id.label_episode_action);
        TextView actionDescription = detailView.findViewById(R.id.label_episode_action_description);
        ImageView actionIcon = detailView.findViewById(R.id.view_episode_action);
        // isUnavailable is checked before this status, so an unavailable video gets the grey
        // button even when its status is buyable.
        int status = VideoStatusResolver.getStatusCode(video, false);
        int textColor;
        if (isUnavailable(video)) {
            textColor = context.getResources().getColor(R.color.silverChalice);
            actionIcon.setVisibility(View.GONE);
            actionButton.setBackgroundResource(R.drawable.btn_detail_unavailable_episode);

        } else if (VideoStatusResolver.isBuyable(status) || VideoStatusResolver.isPendingAction(status, video)) {
            textColor = ContextCompat.getColor(context, R.color.colorAccent);
            actionIcon.setVisibility(View.GONE);
            actionButton.setBackgroundResource(R.drawable.background_episode_action_button_rent);

        } else {
            textColor = ContextCompat.getColor(context, R.color.white);
            actionIcon.setVisibility(View.VISIBLE);
            actionIcon.setBackgroundResource(R.drawable.ic_detail_play_button_white);
            actionButton.setBackgroundResource(R.drawable.background_episode_action_button_unlimited);
        }

        actionText.setTextColor(textColor);
        actionDescription.setTextColor(textColor);
        final TextView episodeNameView = detailView.findViewById(R.id.label_name);

        // Example: displayEpisodeName "EP3" and name "Finale" give "EP3 Finale"; an empty display
        // name shows the name alone.
        if (!video.displayEpisodeName.isEmpty()) {
            episodeNameView.setText(video.displayEpisodeName.concat(" ").concat(video.name));

        } else {
            episodeNameView.setText(video.name);
        }
    }

    @Override
    public View.OnClickListener getOnClickListener(int position) {
        return null;
    }

    /**
     * A video counts as unavailable when its button type is exactly "unavailable" or "under_age"
     * (case sensitive), or when VideoDisplayUtils reports HDR or 4K enabled for it.
     */
    public final boolean isUnavailable(@NonNull Video video) {
        return video.status.buttonType.equals("unavailable") ||
                video.status.buttonType.equals("under_age") ||
                VideoDisplayUtils.hasHdrEnabled(video) ||
                VideoDisplayUtils.hasFourKEnabled(video);
    }

    /**
     * Only records the position; getContentView applies it when the affected rows are next bound.
     */
    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }
}
