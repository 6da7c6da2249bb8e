/*
 * Shows selectable genres in a RecyclerView as a header, one cell per item, and an optional
 * loading footer. Because of the header, adapter positions are offset by one from the items list.
 * The footer is counted only after setFooterVisible(true) and only while the list is non-empty. In
 * a GridLayoutManager the header and footer span the whole row while each genre fills one span.
 * Binding a genre loads its thumbnail and title, reflects its checked state with a mask and an
 * animated check button, and sends taps to the GenrePicker listener.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import app.anim.DampedOscillationInterpolator;
import app.analytics.PlayerLayoutUtils;
import genre.GenrePicker;
import app.content2.BitmapUtils;
import app.util.DeviceUtils;
import ui.item.CheckableItem;
import ui.item.SelectionItem;

import java.util.ArrayList;

public class PickupGenreAdapter extends RecyclerView.Adapter<PickupGenreAdapter.PickupGenreViewHolder> {
    public LayoutInflater inflater;
    public GenrePicker.OnItemClickListener listener;
    public Activity activity;
    public ArrayList<Object> items;
    /**
     * Read by hasFooter on every count and view-type query, so changing it changes getItemCount.
     */
    public boolean footerVisible;

    public PickupGenreAdapter(Activity activity, ArrayList<Object> items, GenrePicker.OnItemClickListener listener) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The footer needs at least one item, so an empty list shows only the header even when
     * footerVisible is true.
     */
    public final boolean hasFooter() {
        return footerVisible && items.size() > 0;
    }

    // View types: 0 = header, 1 = genre item, 2 = loading footer.
    @Override
    public PickupGenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any view type other than 0 or 2 inflates the genre item layout.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.view_pickup_genres_header, parent, false);
                break;

            case 2:
                view = inflater.inflate(R.layout.view_pickup_genres_item_loading, parent, false);
                break;

            default:
                view = inflater.inflate(R.layout.view_pickup_genre_item, parent, false);
                break;
        }

        return new PickupGenreViewHolder(view, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The span lookup is installed only if the RecyclerView already has a GridLayoutManager
        // when the adapter attaches; other layout managers keep their default sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);

                    switch (itemViewType) {
                        case 0:
                        case 2:
                            // Header and footer take every span, for example 3 of 3, so each sits
                            // on a row of its own.
                            return gridLayoutManager.getSpanCount();

                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final PickupGenreViewHolder holder, int position) {
        // Header and footer have nothing to bind, and their holders never looked up child views.
        if (getItemViewType(position) == 1) {
            // Position 0 is the header, so items are shifted by one.
            final Object object = items.get(position -1);

            // Each item must be both a SelectionItem and a CheckableItem, or these casts throw
            // ClassCastException.
            bindItem(holder, (SelectionItem) object);
            bindSelection(holder, (CheckableItem) object);
            // The listener gets the adapter position, so the first genre reports 1, not 0.
            holder.bindClickListener(listener, position, (CheckableItem) object);
            resizeThumbnail(holder);
        }
    }

    public final void bindSelection(final PickupGenreViewHolder holder, final CheckableItem item) {
        // The bounce animation restarts every time a checked item is bound, including rebinds
        // while scrolling.
        if (item.isChecked()) {
            PickupGenreViewHolder.getMaskView(holder).setVisibility(View.VISIBLE);
            PickupGenreViewHolder.getSelectedButton(holder).setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(KVAppBase.getAppContext(), R.anim.view_bounce_check_box);
            animation.setInterpolator(new DampedOscillationInterpolator(0.2, 10.0));
            PickupGenreViewHolder.getSelectedButton(holder).startAnimation(animation);

        } else {
            PickupGenreViewHolder.getMaskView(holder).setVisibility(View.GONE);
            PickupGenreViewHolder.getSelectedButton(holder).setVisibility(View.GONE);
        }
    }

    public final void resizeThumbnail(final PickupGenreViewHolder holder) {
        // Only tablets are resized; phones keep the sizes from the item layout.
        if (DeviceUtils.isTabletDevice()) {
            int width = PlayerLayoutUtils.getDefaultSize(DeviceUtils.getOrientation(activity));
            // Thumbnail and mask get the same derived height so the mask stays as tall as the
            // image, while the item layout takes the width.
            int height = PlayerLayoutUtils.heightFor16x9(width);
            PickupGenreViewHolder.getItemLayout(holder).getLayoutParams().width = width;
            PickupGenreViewHolder.getThumbnail(holder).getLayoutParams().height = height;
            PickupGenreViewHolder.getMaskView(holder).getLayoutParams().height = height;
            // requestLayout is needed because the layout params were changed in place.
            PickupGenreViewHolder.getItemLayout(holder).requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 items give 5 positions (header plus items), or 6 with the footer.
        return hasFooter() ? items.size() + 2 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        // With 4 items and the footer shown, position 5 is the footer and positions 1 to 4 are
        // genres.
        return hasFooter() && position == getItemCount() - 1 ? 2 : 1;
    }

    public void setFooterVisible(boolean visible) {
        // Only stores the flag; getItemCount and getItemViewType pick it up the next time the
        // RecyclerView queries them.
        footerVisible = visible;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    public final void bindItem(PickupGenreViewHolder holder, SelectionItem item) {
        loadThumbnail(PickupGenreViewHolder.getThumbnail(holder), item.getDescription());
        setTitle(PickupGenreViewHolder.getTitleView(holder), item.getName());
    }

    public final void setTitle(TextView titleTextView, String title) {
        titleTextView.setText(title);
    }

    public final void loadThumbnail(ImageView thumbnailImageView, String url) {
        BitmapUtils.loadImageInto(url, R.drawable.background_unavailable, thumbnailImageView);
    }

    public static class PickupGenreViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public ImageView thumbnail;
        public TextView titleView;
        public ImageView maskView;
        public ImageView selectedButton;

        public static View getItemLayout(PickupGenreViewHolder holder) {
            return holder.itemLayout;
        }

        public static ImageView getThumbnail(PickupGenreViewHolder holder) {
            return holder.thumbnail;
        }

        public static TextView getTitleView(PickupGenreViewHolder holder) {
            return holder.titleView;
        }

        public static ImageView getMaskView(PickupGenreViewHolder holder) {
            return holder.maskView;
        }

        public static ImageView getSelectedButton(PickupGenreViewHolder holder) {
            return holder.selectedButton;
        }

        public PickupGenreViewHolder(View rowView, int viewType) {
            super(rowView);

            // Child views are looked up only for genre items; for header and footer holders these
            // fields stay null, and so do the static getters' results.
            if (viewType == 1) {
                itemLayout = rowView.findViewById(R.id.item_layout);
                thumbnail = rowView.findViewById(R.id.view_thumbnail);
                titleView = rowView.findViewById(R.id.view_title);
                maskView = rowView.findViewById(R.id.view_mask);
                selectedButton = rowView.findViewById(R.id.view_selected_btn);
            }
        }

        /**
         * Each bind replaces the click listener on the reused item view, so a tap reports the most
         * recently bound position and item.
         */
        public void bindClickListener(final GenrePicker.OnItemClickListener listener, final int position, final CheckableItem item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item);
                }
            });
        }
    }
}
