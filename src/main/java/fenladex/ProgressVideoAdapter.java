/*
 * Adds watch-progress bars to preview cells. A map from video id to VideoProgress is copied in,
 * and getView shows a bar for a Video or VideoV3 whose progress rounds to more than 0 percent. It
 * also pads the first cell on the left and the last cell on the right. Clicks open a video only
 * when requestType is 0.
 */
package fenladex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.content.VideoV3;

import app.content.ContentCollection;
import clicklisteners.VideoClickListener;
import ui.item.SelectionItem;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"UseSparseArrays"})
public class ProgressVideoAdapter extends NamedItemAdapter {

    // Always a private HashMap copy, so later changes to the caller's map are not seen. A null map
    // becomes an empty one.
    public Map<? extends Integer, ? extends VideoProgress> progressMap;

    public ProgressVideoAdapter(
        ContentCollection contentCollection,
        Context context,
        @Nullable Map<? extends Integer, ? extends VideoProgress> progressMap
    ) {
        super(contentCollection, context);
        if (progressMap == null) {
            progressMap = new HashMap<>();
        }
        this.progressMap = new HashMap<>(progressMap);
    }

    public void setProgressMap(@Nullable Map<? extends Integer, ? extends VideoProgress> progressMap) {
        if (progressMap == null) {
            progressMap = new HashMap<>();
        }
        this.progressMap = new HashMap<>(progressMap);
        // Notifying the adapter makes visible rows rebind with the new progress values.
        notifyDataSetChanged();
    }

    @Override
    public View.OnClickListener createClickListener(final int position) {
        if (data.requestType == 0) {
            // Tab type -1 is passed here; subclasses that know their tab override this method.
            return new VideoClickListener(context, getItem(position), -1);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_horizontal_section_content);
        // Position 0 is checked first. A list with a single item therefore gets only the left
        // padding.
        if (position == 0) {
            holder.binding.layout.setPadding(padding, 0, 0, 0);
        } else if (position == (getCount() - 1)) {
            holder.binding.layout.setPadding(0, 0, padding, 0);
        } else {
            holder.binding.layout.setPadding(0, 0, 0, 0);
        }
        Object item = getItem(position);
        if ((item instanceof Video || item instanceof VideoV3)) {
            // This cast assumes that both Video and VideoV3 are SelectionItems.
            SelectionItem selectionItem = (SelectionItem) item;
            bindProgress(holder.binding.collection.preview.progressBar, selectionItem.getId());
        } else {
            holder.binding.collection.preview.progressBar.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public final void bindProgress(@NonNull ProgressBar progressBar, int videoId) {
        VideoProgress videoProgress = progressMap.get(videoId);
        if (videoProgress == null) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            int percent = calculatePercent(videoProgress.getSeekFrom(), videoProgress.getDuration());
            progressBar.setProgress(percent);
            // The bar is hidden unless the rounded percent is positive. For example, 0.4 percent
            // rounds to 0 and hides the bar.
            progressBar.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final int calculatePercent(double currentPosition, double duration) {
        // For example, seekFrom 30 and duration 120 give 25.0, which rounds to 25. With a duration
        // of 0, 0/0 is NaN, which rounds to 0. A positive position over 0 gives infinity, and
        // Long.MAX_VALUE cast to int is -1. In both cases bindProgress hides the bar.
        double percent = currentPosition * 100 / duration;
        return (int) Math.round(percent);
    }
}
