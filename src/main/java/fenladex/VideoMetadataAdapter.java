/*
 * Fills metadata rows for up to three items of a ContentCollection, on top of
 * BrowseContentAdapterBase. setMainContent loads the thumbnail from a SelectionItem's description.
 * setMetadata binds the name, rating, AVOD logo, live-schedule text and tag mask into
 * view_video_metadata. The tab type comes from the fragment's "tab_type" argument. A click first
 * records a "click_group_item" analytics event, then passes the tab type to VideoClickListener.
 */
package fenladex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseContentAdapterBase;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.customUI.Level2TagsView;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.LiveVideo;
import com.brivalor.video.library.objects.content.Video;

import app.analytics.AnalyticsTracker;
import app.analytics.ItemAttributeMapper;
import app.analytics.RatingHelper;
import app.content.ContentCollection;
import app.content2.BitmapUtils;
import clicklisteners.VideoClickListener;
import app.raltenia.playback.VideoDisplayUtils;
import ui.item.SelectionItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class VideoMetadataAdapter extends BrowseContentAdapterBase {

    public int tabType;
    /**
     * The collection is kept here separately from the item list given to the base class. It is
     * used to find the group's index for analytics.
     */
    public ContentCollection data;
    public ArrayList<Object> items;

    public final void bindSubInfo(TextView artistText, Object object) {
        // A non-SelectionItem leaves the view as it is, including any text left from a recycled
        // row. A SelectionItem that is not a Video is hidden.
        if (!(object instanceof SelectionItem)) {
            return;
        }
        String tagText = null;
        if (object instanceof Video) {
            tagText = buildTagText((Video) object);
        }
        // TextUtils.isEmpty covers both null and "". A non-live Video therefore hides the view.
        if (TextUtils.isEmpty(tagText)) {
            artistText.setVisibility(View.GONE);
        } else {
            artistText.setVisibility(View.VISIBLE);
            artistText.setText(tagText);
        }
    }

    /**
     * Only live videos get text, taken from the live schedule, and the cast requires such a
     * video to be a LiveVideo. Any other video yields an empty string.
     */
    public final String buildTagText(Video video) {
        StringBuilder sb = new StringBuilder();
        if (video.isLive()) {
            sb.append(VideoDisplayUtils.getLiveScheduleText(context, (LiveVideo) video));
        }
        return sb.toString();
    }

    public final void bindRating(TextView ratingText, Object object) {
        // hasRating decides whether the rating is shown. The number is formatted to one decimal
        // place in the default locale, so 3.75 shows as "3.8".
        float rating = RatingHelper.getRating(object);
        if (RatingHelper.hasRating(rating)) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.format(Locale.getDefault(), "%.1f", rating));
        } else {
            ratingText.setVisibility(View.GONE);
        }
    }

    public final void bindName(TextView nameText, Object object) {
        // The text is left unchanged for an item that is not a SelectionItem.
        if (object instanceof SelectionItem) {
            nameText.setText(((SelectionItem) object).getName());
        }
    }

    public final void bindAvodLogo(ImageView imageView, Object object) {
        if (imageView == null) {
            return;
        }
        if (!(object instanceof SelectionItem)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        SelectionItem item = (SelectionItem) object;
        if (item.isEnabled()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public VideoMetadataAdapter(ContentCollection contentCollection, Context context, KKFragment kkFragment, String contentTitle, ArrayList<Object> items, Map<? extends Integer, ? extends VideoProgress> progressMap) {
        // kkFragment must not be null, because getArguments is called on it. The base class
        // receives the collection's raw item list.
        super((ArrayList) contentCollection.getItems(), context, kkFragment, contentTitle);
        this.data = contentCollection;
        this.items = items;
        // Without fragment arguments tabType stays 0 and no progress is applied.
        if (kkFragment.getArguments() != null) {
            tabType = kkFragment.getArguments().getInt("tab_type");
            updateVideoProgress(progressMap);
        }

    }

    @Override
    public void setMainContent(ContentViewHolder holder, int position) {
        // A non-SelectionItem keeps whatever thumbnail the row already showed.
        if (!(getItem(position) instanceof SelectionItem)) {
            return;
        }
        SelectionItem item = (SelectionItem) getItem(position);
        BitmapUtils.loadImageInto(item.getDescription(), R.drawable.background_unavailable, holder.thumbnail);
    }

    @Override
    public int getMetadataResId() {
        return R.layout.view_video_metadata;
    }

    @Override
    public void setMetadata(View view, int position) {
        TextView nameText = view.findViewById(R.id.label_name);
        TextView signer = view.findViewById(R.id.label_sub_info);
        TextView ratingTextView = view.findViewById(R.id.label_rating_bar);
        ImageView avodLogo = view.findViewById(R.id.view_avod_metadata_logo);
        Level2TagsView metadataTagsView = view.findViewById(R.id.video_metadata_tag_list);
        Object o = getItem(position);
        bindAvodLogo(avodLogo, o);
        bindRating(ratingTextView, o);
        bindName(nameText, o);
        bindSubInfo(signer, o);
        // The live tag is set for every item, even an item that is not a SelectionItem.
        metadataTagsView.setLiveTag(o instanceof LiveVideo);
        if (o instanceof SelectionItem) {
            SelectionItem item = (SelectionItem) o;
            int variantsSubtype = ItemAttributeMapper.getSecondaryMask(item, ItemAttributeMapper.TagType.Secondary.DEFAULT);
            int variantType = ItemAttributeMapper.getPrimaryMask(item, ItemAttributeMapper.TagType.Secondary.DEFAULT);
            // The primary and secondary masks are combined with OR into the single value the tag
            // view takes.
            metadataTagsView.setTags(variantsSubtype | variantType);
        }
    }

    @Override
    public int getCount() {
        // Caps the rows at three. Five items show 3 rows, and two items show 2.
        return Math.min(super.getCount(), 3);
    }

    @Override
    public View.OnClickListener getOnClickListener(final int position) {
        return v -> onItemClick(position, v);
    }

    private void onItemClick(final int position, View v) {
        // The click is tracked before the video is opened.
        trackClick(contentTitle, getItem(position));
        VideoClickListener processor = new VideoClickListener(context, getItem(position), tabType);
        processor.onClick(v);
    }

    public final void trackClick(String sectionName, Object object) {
        ArrayMap variables = new ArrayMap<>();
        variables.putAll(AnalyticsTracker.buildItemGroupVariables(data.indexOf(items), object));
        AnalyticsTracker.trackAction(
                (Activity) context, fragment,
                "click_group_item", sectionName, variables, null
        );
    }
}
