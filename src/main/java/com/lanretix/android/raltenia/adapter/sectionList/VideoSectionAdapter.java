/*
 * Renders a detail page as a list of sections and picks a row layout for each item from its
 * requestType: an action-button row, description text, cast lists, horizontally scrolling
 * carousels and a series' episode rows. When the first item holds a Series, its episodes are
 * appended as items of their own and drawn through a shared BrowseEpisodeAdapter, revealed in
 * pages. Action rows wire up preview, download, watch-later, share and official-site buttons. The
 * can* checks decide which buttons are visible, and their clicks open dialogs or send requests. A
 * listener registered with the download manager at construction re-renders the list, or rebinds
 * matching action rows, as downloads change.
 */
package com.lanretix.android.raltenia.adapter.sectionList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.ItemCounter;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseEpisodeAdapter;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseEpisodeAdapterBase;
import com.lanretix.android.raltenia.adapter.browsedContent.EpisodeActionCallback;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.customUI.ProgressWheel;
import com.lanretix.android.raltenia.customUI.ScrollableCarousel;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.toolkit.internal.widget.KKListViewOnLoadMoreListener;
import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Artist;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import app.analytics.AnalyticsTracker;
import app.analytics.ContentDescriptions;
import app.analytics.DataSaverHelper;
import app.analytics.FragmentNavigator;
import app.analytics.WatchLaterTutorial;

import app.api.request.TokenRequest;
import api.request.ContentListRequest;
import app.net.BaseRequest;
import app.connectivity.DialogFactory;
import app.cooperation.DownloadManager;
import app.playback.ToastHelper;
import app.util.DeviceUtils;
import app.content.ContentCollection;
import app.content.LegacyItem;
import app.content.PagedContentCollection;
import app.content.SectionItemDetails;
import watchlater.SeriesWatchLaterRequest;
import watchlater.VideoWatchLaterRequest;
import fenladex.TabAwareVideoAdapter;
import clicklisteners.ArtistClickListener;
import clicklisteners.PlaybackListener;
import clicklisteners.QualityDownloadDialog;
import app.raltenia.playback.Logger;
import app.raltenia.playback.VideoDisplayUtils;
import ui.item.KeyValuePair;
import video.request.RecommendsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply createSections, whose result becomes the section list of the share dialog; all
 * rendering, button and download-state logic lives here.
 */
public abstract class VideoSectionAdapter extends EmptyCheckSectionAdapter {

    /**
     * Display mode handed on to the episode adapter, playback listeners and carousel adapters.
     */
    public int displayMode;
    public KKFragment fragment;
    /**
     * Created only when the first item holds a Series and null otherwise, which the download
     * listener and setProgressMap both check for.
     */
    public BrowseEpisodeAdapterBase episodeAdapter;
    /**
     * How many of the series' episodes are currently appended as items. It starts at up to 20,
     * grows by up to 30 per load-more tap and never passes the episode count.
     */
    public int episodeShowCount = 0;
    public int listWidth;
    public int sectionIndex;
    public int accentColor;
    public EpisodeActionCallback contentListener = null;

    public WatchLaterTutorial actionHelper;

    /**
     * Obtained from DownloadService when the instance is created; the constructor registers
     * downloadListener on it.
     */
    public DownloadManager downloadManager = DownloadService.getDownloadManager();

    /**
     * Most callbacks re-render the whole list. onDownloadStarted instead rebinds only the action
     * rows showing the started video, and the queued, error, deleted and stop callbacks do
     * nothing.
     */
    public DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadAdded(Download download) {
            notifyDataSetChanged();
        }

        @Override
        public void onDownloadStarted(Download download) {
            // Items are cast to ContentCollection, so every item must be one. A matching
            // requestType 7 row holding the started Video is rebound only through actionLayout,
            // the single action row last bound in bindContent.
            for (Object o : items) {
                ContentCollection obj = (ContentCollection) o;
                if (obj.requestType == 7) {
                    if (obj.data instanceof Video) {
                        if (((Video) obj.data).videoId == download.videoId) {
                            if (actionLayout != null) {
                                bindAllActionButtons(actionLayout, obj.data, false);
                            }
                        }
                    }
                }
            }

            // -1 means no episode is expanded. The expanded episode's view is remembered in
            // selectedEpisodeLayout during bindContent, so its buttons can switch to the
            // downloading state without a full redraw.
            if (episodeAdapter != null && episodeAdapter.getExpandedPosition() != -1) {
                Video video = (Video) episodeAdapter.getItem(episodeAdapter.getExpandedPosition());
                if (video.videoId == download.videoId) {
                    if (selectedEpisodeLayout != null) {
                        bindAllActionButtons(selectedEpisodeLayout, video, true);
                    }
                }
            }
        }

        @Override
        public void onDownloadQueued(Download download) {
        }

        @Override
        public void onDownloadUpdated(Download download) {
            notifyDataSetChanged();
        }

        @Override
        public void onCompleted() {
            notifyDataSetChanged();
        }

        @Override
        public void onError() {
        }

        @Override
        public void onDownloadDeleted(Download download) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onListChanged() {
            // Posting to the main looper makes the refresh run on the UI thread, whatever thread
            // reports the list change.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    };

    public VideoSectionAdapter(ArrayList<Object> data, Context context, KKFragment fragment
            , int listWidth, int sectionIndex, int displayMode, EpisodeActionCallback contentListener) {
        super(data, context);
        this.displayMode = displayMode;
        this.listWidth = listWidth;
        this.sectionIndex = sectionIndex;
        this.fragment = fragment;
        this.contentListener = contentListener;

        // Accent colour used for the load-more episode label.
        accentColor = context.getResources().getColor(R.color.telasaOrange);

        // Runs after the field initializers, so downloadManager and downloadListener are both set
        // by this point.
        downloadManager.addListener(downloadListener);

        // Example: a series with 45 episodes gives episodeShowCount 20 and appends episodes 0
        // through 19 as items. A series with no episodes gives 0 and addEpisodes(0, -1), which
        // appends nothing.
        if (getCount() > 0 && ((ContentCollection) getItem(0)).data instanceof Series) {
            Series series = (Series) ((ContentCollection) getItem(0)).data;
            episodeShowCount = Math.min(series.getEpisodes().size(), 20);

            episodeAdapter = new BrowseEpisodeAdapter(series.getEpisodes()
                    , context, fragment, context.getString(R.string.title_episode), listWidth
                    , displayMode, contentListener);

            addEpisodes(0, episodeShowCount - 1);
        }

        // Assigned last; createContentView uses it for action-button rows.
        actionHelper = new WatchLaterTutorial(fragment);
    }

    /**
     * The action-button row last bound for a requestType 7 item; the download listener rebinds it
     * when its video starts downloading.
     */
    public LinearLayout actionLayout;
    /**
     * The expanded episode's row view, captured while episode rows are bound.
     */
    public LinearLayout selectedEpisodeLayout;

    /**
     * Tracks the tap on the given fragment, then hands it to ArtistClickListener; content must be
     * an Artist, since it is cast before that.
     */
    public static void onCastClick(Context context, KKFragment fragment, Object content, View view) {
        AnalyticsTracker.trackAction((Activity) context, fragment,
                "click_cast_link", null, content, null);
        new ArtistClickListener(context, (Artist) content).onClick(view);
    }

    /**
     * Clears cardLayout and refills it with one label per distinct key, each followed by that
     * key's values. Returns true once limit is positive and the child count, labels included,
     * passes it. The check runs only after a whole key group, so a group can overshoot. Example
     * with limit 5: key A with three values makes 4 children, key B with two makes 7, so it
     * returns before a third key. A limit of zero or less never stops early.
     */
    public static boolean fillCastAndCrew(Context context, LinearLayout cardLayout, int limit,
                                          ContentCollection collection, BaseAdapter data, KKFragment kkFragment) {
        cardLayout.removeAllViews();

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_horizontal_section_header);
        cardLayout.setPadding(padding, 0, padding, 0);
        // Re-reads the padding just set, so the bottom becomes 0 plus 10 converted through
        // DeviceUtils.toPixels with unit code 1, while the top stays 0.
        cardLayout.setPadding(cardLayout.getPaddingLeft(), cardLayout.getPaddingTop(),
                cardLayout.getPaddingRight(), cardLayout.getPaddingBottom() + DeviceUtils.toPixels(1, 10));
        // collection.data must be a non-empty list, since its first element decides whether
        // anything is drawn. If that element is not a KeyValuePair, nothing is added and false is
        // returned.
        ArrayList<Object> keyValue = (ArrayList<Object>) collection.data;
        if (keyValue.get(0) instanceof KeyValuePair) {

            // Distinct keys in order of first appearance. Values sharing a key are later gathered
            // under one label even when they are not adjacent in the data.
            ArrayList<String> keys = new ArrayList<>();
            for (KeyValuePair pair : (ArrayList<KeyValuePair>) (ArrayList) keyValue) {
                if (!keys.contains(pair.getKey())) {
                    keys.add(pair.getKey());
                }
            }

            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                TextView label = new TextView(context);
                label.setText(key);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.text_video_container_detail));
                label.setTextColor(context.getColor(R.color.text_synopsis));
                cardLayout.addView(label);

                // Every label after the first gets an 11dp top margin to separate key groups. The
                // layout params exist only because addView has already attached the label to the
                // LinearLayout.
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
                    params.topMargin = DeviceUtils.toPixels(TypedValue.COMPLEX_UNIT_DIP, 11);
                    label.setLayoutParams(params);
                }

                // Every element is cast to KeyValuePair here, so once the first element is a pair
                // the whole list must hold only pairs.
                for (Object object : keyValue) {
                    KeyValuePair pair = (KeyValuePair) object;
                    if (keys.get(i).equals(pair.getKey())) {
                        TextView name = new TextView(context);
                        name.setText(pair.getValue());
                        name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                context.getResources().getDimensionPixelSize(R.dimen.text_video_container_detail));

                        // Type 4 values become clickable, with a selector colour and a content
                        // description. Type 6 values get the default text colour. Other types keep
                        // the TextView defaults and have no click.
                        switch (collection.requestType) {
                            // cast
                            case 4:
                                ContentDescriptions.setArtistDirectorDescription(name, pair);
                                name.setTextColor(context.getColorStateList(R.color.selector_cast_and_crew));
                                name.setOnClickListener(view -> onCastClick(context, kkFragment, object, view));
                                break;
                            // description
                            case 6:
                                name.setTextColor(context.getColor(R.color.text_default));
                        }
                        cardLayout.addView(name);
                    }
                }
                if (limit > 0) {
                    if (cardLayout.getChildCount() > limit) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public abstract ArrayList<LegacyItem> createSections();

    /**
     * Opens the long synopsis screen through openLink, handing on the section's title.
     */
    private void onSeeMoreClick(ContentCollection item, View view) {
        openLink(item.title);
    }

    /**
     * Tapping the episode that is already expanded does nothing, so an episode cannot be collapsed
     * this way. Tapping another episode makes it the expanded one, tracks the tap and re-renders,
     * so bindContent redraws the rows.
     */
    private void onEpisodeClick(int position, View view) {
        if (episodeAdapter.getExpandedPosition() != position) {
            episodeAdapter.setExpandedPosition(position);
            AnalyticsTracker.trackAction((Activity) this.context, this.fragment,
                    "click_episode", null, episodeAdapter.getItem(position), null);
            notifyDataSetChanged();
        }
    }

    /**
     * Reveals up to 30 more episodes. Example: 20 shown of 45 gives newNum = min(45, 50) = 45,
     * appending episodes 20 to 44; 20 shown of 60 gives 50, appending 20 to 49. episodeShowCount
     * is updated only after addEpisodes, which takes its bounds from the arguments.
     */
    private void onLoadMoreEpisodesClick(Series series, View view) {
        AnalyticsTracker.trackAction((Activity) this.context, this.fragment,
                "click_episode_load_more_button", null, series, null);
        int episodeMaxCount = 30;
        int maxEnd = episodeAdapter.getCount();
        int newNum = Math.min(maxEnd, episodeShowCount + episodeMaxCount);
        addEpisodes(episodeShowCount, newNum - 1);
        episodeShowCount = newNum;
        notifyDataSetChanged();
    }

    /**
     * view and v1 both come from attachDownloadClick as the download layout; view is the one the
     * quality dialog receives.
     */
    private void onDownloadClick(Video video, boolean fromEpisodeList, View view, View v1) {
        trackDownloadClick(video, fromEpisodeList);
        // The order of checks matters. A finished download offers removal. An existing, unfinished
        // download offers cancellation. Only a downloadable video opens the quality
        // dialog to start a new one. Anything else is tracked but does nothing.
        if (downloadManager.isDownloaded(video.videoId)) {
            showRemoveDownloadDialog(video.videoId);
        } else if (downloadManager.containsDownload(video.videoId)) {
            startDownload(video.videoId);
        } else if (video.status.downloadable) {
            startPreview(video, view, fromEpisodeList);
        }
    }

    /**
     * Only shows the demo notice; it serves as the download click in demo mode.
     */
    public static void onDownloadUnavailableClick(View view) {
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
    }

    /**
     * In demo mode only a notice appears and nothing is tracked; otherwise the click is tracked
     * before playback starts through PlaybackListener.
     */
    private void onPreviewClick(Video video, boolean fromEpisodeList, View view) {
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
        } else {
            trackPreviewClick(video, fromEpisodeList);
            new PlaybackListener(context, video, -1, displayMode, true).onClick(view);
        }
    }

    /**
     * Confirmation dialog for a finished download; confirming deletes it by id through
     * removeDownloadAndRefresh.
     */
    public final void showRemoveDownloadDialog(int videoId) {
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createDeleteDialog(fragment.requireContext(), () -> {
            removeDownloadAndRefresh(videoId);
        }));
    }

    /**
     * Action of the dialog opened by startDownload: cancels a download still in progress, confirms
     * with a toast and re-renders.
     */
    private void removeDownload(int videoId) {
        downloadManager.cancelDownloadWithCallback(videoId);
        ToastHelper.showToast(context.getString(R.string.remove_from_download), Toast.LENGTH_SHORT);
        notifyDataSetChanged();
    }

    /**
     * Deletes a finished download and re-renders, so the button falls back to its downloadable
     * look, then shows the removal toast.
     */
    private void removeDownloadAndRefresh(int videoId) {
        downloadManager.removeDownloadById(videoId);
        notifyDataSetChanged();
        ToastHelper.showToast(context.getString(R.string.remove_from_download), Toast.LENGTH_SHORT);
    }

    /**
     * Opens a dialog asking before leaving for the external site instead of opening the url
     * directly.
     */
    private void onOfficialSiteClick(String officialWebSiteUrl, View view) {
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createGotoExternalWebsiteDialog((Activity) context, officialWebSiteUrl));
    }

    /**
     * In demo mode only a notice appears. Otherwise the share dialog gets the series name, this
     * adapter's createSections output and the series share url, and the tracking event carries no
     * content object.
     */
    private void onSeriesShareClick(Series series, View view) {
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
        } else {
            AnalyticsTracker.trackAction((Activity) context, fragment,
                    "click_share_button", null, null, null);
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createShareDialog(
                    (FragmentActivity) context, fragment, series.getName(), createSections(),
                    series.getShareUrl(), AnalyticsTracker.buildSeriesVariables(null, series, false)));
        }
    }

    /**
     * Follows the same flow as series sharing. The event name and the tracked content depend on
     * whether the tap came from an episode row.
     */
    private void onVideoShareClick(boolean fromEpisodeList, Video video, View view) {
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
        } else {
            AnalyticsTracker.trackAction((Activity) context, fragment,
                    fromEpisodeList ? "click_episode_share_button"
                            : "click_share_button",
                    null, fromEpisodeList ? video : null, null);
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createShareDialog(
                    (FragmentActivity) context, fragment, video.name, createSections(),
                    video.shareUrl, AnalyticsTracker.buildSeriesVariables(video, null, false)));
        }
    }

    /**
     * The request asks for the opposite of the current subscription. The toast reads the old
     * state, so it must run before the flip. The local flag and icon change right after the
     * request is started, not on its response.
     */
    private void onSeriesWatchLaterClick(Series series, LinearLayout actionsLayout, View view) {
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
        } else {
            AnalyticsTracker.trackAction((Activity) context, fragment,
                    "click_watchlater_button", null, null, null);
            new SeriesWatchLaterRequest(series.getId(),
                    !series.getStatus().isSubscribed()).start();

            if (!series.getStatus().isSubscribed()) {
                ToastHelper.showToast(context.getString(R.string.added_to_my_page),
                        Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToast(context.getString(R.string.removed_from_my_page),
                        Toast.LENGTH_SHORT);
            }
            series.getStatus().setSubscribed(!series.getStatus().isSubscribed());
            updateWatchLaterState(actionsLayout, series.getStatus().isSubscribed());
        }
    }

    /**
     * Mirrors the series toggle using the video's favorite flag, choosing the event name from
     * fromEpisodeList and sending the video only for episode-row taps.
     */
    private void onVideoWatchLaterClick(boolean fromEpisodeList, Video video
            , LinearLayout actionsLayout, View view) {
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
        } else {
            AnalyticsTracker.trackAction((Activity) context, fragment,
                    fromEpisodeList ? "click_episode_watchlater_button"
                            : "click_watchlater_button",
                    null, fromEpisodeList ? video : null, null);
            new VideoWatchLaterRequest(video.videoId, !video.status.favorite).start();
            if (!video.status.favorite) {
                ToastHelper.showToast(context.getString(R.string.added_to_my_page), Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToast(context.getString(R.string.removed_from_my_page), Toast.LENGTH_SHORT);
            }
            video.status.favorite = !video.status.favorite;
            updateWatchLaterState(actionsLayout, video.status.favorite);
        }
    }

    /**
     * canDownload returns true only for a Video, which makes the cast in the else branch hold.
     */
    public final void bindDownloadButton(Object content, LinearLayout actionsLayout, boolean fromEpisodeList) {
        LinearLayout downloadView = (LinearLayout) actionsLayout.findViewById(R.id.layout_download);

        if (!canDownload(content)) {
            downloadView.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.VISIBLE);
            bindDownloadState((Video) content, downloadView, fromEpisodeList);
        }
    }

    /**
     * url is null for content other than a Video or Series. The button shows only when
     * DeviceUtils.isWebUrlValid2 accepts the url, and the click handler captures that url.
     */
    public final void bindOfficialSite(@NonNull Object content, @NonNull LinearLayout actionsLayout) {
        View view = actionsLayout.findViewById(R.id.layout_official_site);
        String url = getOfficialSiteUrl(content);
        if (!DeviceUtils.isWebUrlValid2(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onOfficialSiteClick(url, v));
        }
    }

    /**
     * Hidden unless canPreview holds, which also guarantees content is a Video.
     */
    public final void bindPreviewButton(Object content, LinearLayout actionsLayout, boolean fromEpisodeList) {
        LinearLayout previewView = (LinearLayout) actionsLayout.findViewById(R.id.layout_preview);

        if (!canPreview(content)) {
            previewView.setVisibility(View.GONE);
        } else {
            previewView.setVisibility(View.VISIBLE);

            // The preview button stays visible but is disabled when VideoDisplayUtils.hasFourKEnabled
            // holds. Otherwise it gets a click handler.
            Video video = (Video) content;
            if (VideoDisplayUtils.hasFourKEnabled(video)) {
                showPreviewDisabled(previewView);
            } else {
                attachPreviewClick(video, fromEpisodeList, previewView);
            }
        }
    }

    /**
     * The button is hidden when the share url is empty. Content that is neither a Series nor a
     * Video leaves the view's visibility and listener as they were.
     */
    public final void bindShareButton(Object content, LinearLayout actionsLayout, boolean fromEpisodeList) {
        View shareView = actionsLayout.findViewById(R.id.layout_share);

        if (content instanceof Series) {
            Series series = (Series) content;
            if (series.getShareUrl().isEmpty()) {
                shareView.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(view -> onSeriesShareClick(series, view));
            }
        } else if (content instanceof Video) {
            Video video = (Video) content;
            if (video.shareUrl.isEmpty()) {
                shareView.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(view -> onVideoShareClick(fromEpisodeList, video, view));
            }
        }
    }

    /**
     * canWatchLater rules out a missing token, enabled Videos and HDR series. The icon and label
     * are set from the current state before the click handler is attached, and the handler gets
     * actionsLayout so it can redraw the same row after toggling.
     */
    public final void bindWatchLaterButton(Object content, LinearLayout actionsLayout, boolean fromEpisodeList) {
        LinearLayout watchLaterView = (LinearLayout) actionsLayout.findViewById(R.id.layout_watch_later);

        if (!canWatchLater(content)) {
            watchLaterView.setVisibility(View.GONE);
        } else {
            watchLaterView.setVisibility(View.VISIBLE);
            if (content instanceof Series) {
                Series series = (Series) content;
                updateWatchLaterState(actionsLayout, series.getStatus().isSubscribed());

                watchLaterView.setOnClickListener(v -> onSeriesWatchLaterClick(series, actionsLayout, v));
            } else if (content instanceof Video) {
                Video video = (Video) content;
                updateWatchLaterState(actionsLayout, video.status.favorite);

                watchLaterView.setOnClickListener(v -> onVideoWatchLaterClick(fromEpisodeList, video, actionsLayout, v));
            }
        }
    }

    /**
     * Swaps both icon and label: the bookmarked icon with the saved text when true, the bookmark
     * icon with the watch-later text when false.
     */
    public final void updateWatchLaterState(LinearLayout actionsLayout, boolean watchLater) {
        ImageView icon = actionsLayout.findViewById(R.id.view_watch_later);
        TextView label = actionsLayout.findViewById(R.id.label_watch_later);

        if (watchLater) {
            icon.setImageResource(R.drawable.ic_detail_bookmarked);
            label.setText(R.string.status_saved);

        } else {
            icon.setImageResource(R.drawable.ic_detail_bookmark);
            label.setText(R.string.status_watch_later);
        }
    }

    /**
     * Appends episodes start through end, inclusive, as type 2 items titled with the episode
     * string. Does nothing unless the first item holds a Series. An end below start adds nothing,
     * and callers keep end below the episode count because get(i) indexes the episode list.
     */
    public final void addEpisodes(int start, int end) {
        if (getCount() > 0 && ((ContentCollection) getItem(0)).data instanceof Series) {
            Series series = (Series) ((ContentCollection) getItem(0)).data;
            for (int i = start; i <= end; i++) {
                PagedContentCollection item = new PagedContentCollection();

                item.title = context.getString(R.string.title_episode);
                // episode
                item.requestType = 2;
                item.data = series.getEpisodes().get(i);

                items.add(item);
            }
        }
    }

    /**
     * Builds the empty container for each view type; bindContent fills it later.
     */
    @Override
    @SuppressLint("InflateParams")
    public View createContentView(SectionViewHolder holder) {
        switch (holder.viewType) {
            // A bare vertical container that bindContent clears and refills with episode rows on
            // each bind. The section's own padding is removed so rows span the full width.
            case SECTION_TYPE_EPISODES: {
                LinearLayout layout = new LinearLayout(context, null);
                layout.setOrientation(LinearLayout.VERTICAL);

                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                holder.sectionLayout.setPadding(0, 0, 0, 0);

                return layout;
            }

            case SECTION_TYPE_DESC: {
                // Clears the minimum height so a short description is not padded out.
                holder.sectionLayout.setMinimumHeight(0);

                return inflater.inflate(R.layout.view_expandable_text, null);
            }

            case SECTION_TYPE_CAST: {
                LinearLayout layout = new LinearLayout(context, null);
                layout.setOrientation(LinearLayout.VERTICAL);

                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                return layout;
            }

            case SECTION_TYPE_ALL_BUTTONS: {

                View view = inflater.inflate(R.layout.view_action_button, null);
                view.setBackgroundColor(context.getResources().getColor(R.color.background_default));

                // The watch-later tutorial appears only when a token is present, the same check
                // that gates the download and watch-later buttons.
                if (canShowDownloadFeature()) {
                    actionHelper.showWatchLaterTutorial(view.findViewById(R.id.layout_watch_later));
                }

                return view;
            }

            // Carousel sections show their subtitle, filled in bindSectionActions, and a larger
            // title, and then the base class builds the carousel.
            case SECTION_TYPE_SCROLL:
                holder.subTitleLabel.setVisibility(View.VISIBLE);
                holder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.text_section_title));
                return super.createContentView(holder);

            default:
                break;
        }
        return super.createContentView(holder);
    }

    @Override
    public void bindContent(ContentCollection item, View view, int viewType) {
        LinearLayout layout;

        switch (viewType) {
            case SECTION_TYPE_SCROLL: {
                // The base class binds the carousel first. The load-more listener then pages
                // through results only for SectionItemDetails items whose label is non-empty.
                super.bindContent(item, view, viewType);

                ScrollableCarousel carousel = (ScrollableCarousel) view;
                carousel.setOnLoadMoreListener(new KKListViewOnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        if (item instanceof SectionItemDetails) {
                            SectionItemDetails settings = (SectionItemDetails) item;

                            if (!settings.label.isEmpty()) {
                                // label serves as the cursor for the next page of recommendations.
                                RecommendsRequest request = new RecommendsRequest(settings.label);
                                KKListViewOnLoadMoreListener loadMoreListener = this;
                                request.setListener(new BaseRequest.Listener() {

                                    @Override
                                    public void onStatus(int status) {

                                    }

                                    @Override
                                    public void onCompleted() {
                                        ((ArrayList<Object>) settings.data).addAll(request.getItems());
                                        // The request's next cursor replaces label. An empty value
                                        // stops paging for this item, and a non-empty one makes
                                        // the next onLoadMore fetch the following page.
                                        settings.label = request.getNext();
                                        carousel.getAdapter().notifyDataSetChanged();

                                        // keep loading while another page is available
                                        if (!settings.label.isEmpty()) {
                                            carousel.setOnLoadMoreListener(loadMoreListener);
                                        }
                                    }
                                });
                                request.start();
                            }
                        }
                    }
                });
                break;
            }

            case SECTION_TYPE_DESC: {
                TextView label = view.findViewById(R.id.label_content);

                TextView seeMore = view.findViewById(R.id.label_see_more);
                View padding = view.findViewById(R.id.padding_view);
                seeMore.setTextColor(context.getColor(R.color.icon_see_more_synopsis));

                // data must be a String. The see-more link and spacer are set only for
                // PagedContentCollection items; other items keep whatever state the recycled view
                // had.
                label.setText((String) item.data);
                PagedContentCollection pagedContentCollection;
                if (item instanceof PagedContentCollection) {
                    pagedContentCollection = (PagedContentCollection) item;
                } else {
                    break;
                }

                // Selected items show the see-more link, which opens the long synopsis; unselected
                // ones show the spacer instead.
                if (pagedContentCollection.selected) {
                    padding.setVisibility(View.GONE);
                    seeMore.setVisibility(View.VISIBLE);
                    seeMore.setOnClickListener(v -> onSeeMoreClick(item, v));
                } else {
                    padding.setVisibility(View.VISIBLE);
                    seeMore.setVisibility(View.GONE);
                }
                break;
            }

            // Nothing is bound here for cast or description rows; the container from
            // createContentView is left as it is.
            case SECTION_TYPE_CAST:
                break;

            case SECTION_TYPE_EPISODES: {
                layout = (LinearLayout) view;
                // The container may be recycled, so earlier episode views are removed before this
                // item's rows are added.
                layout.removeAllViews();

                // episode
                if (item.requestType == 2) {
                    Series series = (Series) ((ContentCollection) getItem(0)).data;
                    Video episode = (Video) item.data;
                    // The episode's position in the series list indexes episodeAdapter. Episodes
                    // past the shown count leave the row empty until more are revealed.
                    int loopIndex = series.getEpisodes().indexOf(episode);
                    if (loopIndex >= episodeShowCount) {
                        break;
                    }

                    int finalLoopIndex = loopIndex;
                    // The first getView builds the row on its own. It is then attached and
                    // measured with the container's exact width and an unconstrained height spec
                    // of 0. Finally it is bound again with the container as parent, so its layout
                    // can use that width.
                    View v = episodeAdapter.getView(loopIndex, null, null);

                    if (episodeAdapter.getExpandedPosition() == loopIndex) {
                        selectedEpisodeLayout = (LinearLayout) v;
                    }

                    layout.addView(v);
                    v.measure(View.MeasureSpec.makeMeasureSpec(layout.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            0);
                    episodeAdapter.getView(loopIndex, v, layout);

                    // Each episode row carries its own action buttons, bound with fromEpisodeList
                    // true so the episode-specific events are tracked.
                    bindAllActionButtons(v.findViewById(R.id.layout_action_button), episode, true);
                    v.setOnClickListener(view1 -> onEpisodeClick(finalLoopIndex, view1));

                    // The load-more row follows only the last shown episode, and only while
                    // episodes remain hidden. Example: 20 shown of 45 puts it under episode index
                    // 19; once all 45 are shown it no longer appears.
                    if (loopIndex == episodeShowCount - 1 && episodeShowCount < episodeAdapter.getCount()) {
                        RelativeLayout loadMoreView = (RelativeLayout) inflater.inflate(R.layout.view_episode_load_more, null);

                        TextView counterView = loadMoreView.findViewById(R.id.label_episode_load_more);
                        counterView.setTextColor(accentColor);
                        layout.addView(loadMoreView);
                        loadMoreView.setOnClickListener(view1 -> onLoadMoreEpisodesClick(series, view1));
                    }
                } else if (item.requestType == 5) {
                    // Builds a ShareSectionAdapter over the item's list with display mode 0 and
                    // adds each of its row views straight into the container.
                    ShareSectionAdapter adapter = new ShareSectionAdapter((ArrayList) item.data,
                            context, fragment, listWidth, sectionIndex, 0, contentListener);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        layout.addView(adapter.getView(i, null, null));
                    }
                }
                break;
            }

            case SECTION_TYPE_ALL_BUTTONS: {
                // Remembered so the download listener can rebind this row when its video starts
                // downloading.
                actionLayout = (LinearLayout) view;
                bindAllActionButtons(actionLayout, item.data, false);
                break;
            }

            default: {
                super.bindContent(item, view, viewType);
                break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Android's ListView needs every value from getItemViewType to stay below this count, so
        // the count must cover the types added here.
        return super.getViewTypeCount() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item is cast to PagedContentCollection, so the list must hold only that type or
        // its subclasses.
        PagedContentCollection item = (PagedContentCollection) getItem(position);
        switch (item.requestType) {
            // episode
            case 2:
                return SECTION_TYPE_EPISODES;

            case 3:
                return SECTION_TYPE_DESC;

            // cast and description
            case 4:
            case 6:
                return SECTION_TYPE_CAST;

            case 5:
                return SECTION_TYPE_SCROLL;

            // action buttons
            case 7:
                return SECTION_TYPE_ALL_BUTTONS;

            default:
                break;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        PagedContentCollection item = (PagedContentCollection) getItem(position);

        SectionViewHolder holder = (SectionViewHolder) v.getTag();

        // Episode rows and type 5 rows hide their divider so consecutive rows read as one block;
        // the last row of the list always shows it.
        if ((item.requestType == 2 || item.requestType == 5)
                && position != getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        v.setTag(holder);

        return v;
    }

    // Nothing extra to bind for this adapter.
    @Override
    public void bindItemExtras(ContentCollection item, SectionViewHolder holder) {
    }

    /**
     * Styles the header for this page, then binds content only for selected PagedContentCollection
     * items; other items keep the empty state the base class gave them.
     */
    @Override
    public synchronized void bindSection(SectionViewHolder holder
            , ContentCollection line, ContentListRequest request) {
        super.bindSection(holder, line, request);

        if (holder.viewType == SECTION_TYPE_ALL_BUTTONS) {
            holder.headerLayout.setVisibility(View.GONE);
        }

        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_horizontal_section_header);
        holder.headerLayout.setPadding(padding, 0, padding, 0);
        // Fixed header height of 42 converted through DeviceUtils.toPixels with unit code 1; the
        // type 5 branch below replaces it.
        holder.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtils.toPixels(1, 42)));

        ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) holder.titleLayout.getLayoutParams();

        constraintLayoutParams.bottomToBottom = holder.sectionLayout.getBottom();
        constraintLayoutParams.bottomMargin = DeviceUtils.toPixels(1, 3);
        holder.titleLayout.setLayoutParams(constraintLayoutParams);

        holder.actionIcon.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams layoutParams1 =
                (ConstraintLayout.LayoutParams) holder.actionIcon.getLayoutParams();
        layoutParams1.bottomToBottom = holder.sectionLayout.getBottom();
        layoutParams1.bottomMargin = DeviceUtils.toPixels(1, 3);
        holder.actionIcon.setLayoutParams(layoutParams1);
        // Type 5 carousels keep their title style and get a taller header, larger on tablets, plus
        // bottom padding. Every other section gets the detail title size and colour and no bottom
        // padding.
        if (line.requestType != 5) {
            holder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.text_detail_content_section_title));
            holder.titleLabel.setTextColor(ContextCompat.getColor(context, R.color.text_default));
            holder.paddingBottom.setVisibility(View.GONE);
        } else {
            // These are the LinearLayout.LayoutParams set a few lines above, which makes the cast
            // hold.
            LinearLayout.LayoutParams layoutParams = (LinearLayout
                    .LayoutParams) holder.headerLayout.getLayoutParams();
            if (DeviceUtils.isTabletDevice()) {
                layoutParams.height =
                        context.getResources().getDimensionPixelSize(R.dimen.height_related_section_header);
            } else {
                layoutParams.height =
                        context.getResources().getDimensionPixelSize(R.dimen.height_section_header);
            }
            holder.headerLayout.setLayoutParams(layoutParams);
            holder.paddingBottom.setVisibility(View.VISIBLE);
        }

        PagedContentCollection item;
        if (line instanceof PagedContentCollection) {
            item = (PagedContentCollection) line;
        } else {
            return;
        }

        // Shows the content view and binds it with the holder's view type, for selected items
        // only.
        if (item.selected) {
            holder.emptyLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            bindContent(line, holder.contentView, holder.viewType);
        }
    }

    @Override
    public void bindSectionActions(ContentCollection item, SectionViewHolder holder
            , boolean more, ContentListRequest request) {
        super.bindSectionActions(item, holder, more, request);

        holder.headerLayout.setBackgroundColor(context.getResources().getColor(R.color.background_default));

        // Type 5 sections show their PagedContentCollection subtitle. Episode items keep a header
        // only for the series' first episode, so the episode list has a single header at its top.
        switch (item.requestType) {
            case 5:
                holder.subTitleLabel.setText(((PagedContentCollection) item).subtitle);
                break;

            // episode
            case 2: {
                Series series = (Series) ((ContentCollection) getItem(0)).data;
                Video episode = (Video) item.data;
                if (series.getEpisodes().indexOf(episode) != 0) {
                    holder.headerLayout.setVisibility(View.GONE);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * The episode adapter receives the map as given, possibly null, before a null map is replaced
     * with an empty one. This adapter then stores its own copy and re-renders.
     */
    @Override
    @SuppressLint("UseSparseArrays")
    public void setProgressMap(@Nullable Map<? extends Integer, ? extends VideoProgress> progressMap) {

        if (episodeAdapter != null) {
            episodeAdapter.updateVideoProgress(progressMap);
        }

        if (progressMap == null) {
            progressMap = new HashMap<>();
        }
        this.progressMap = new HashMap<>(progressMap);
        notifyDataSetChanged();
    }

    /**
     * Values returned by getItemViewType for this adapter's row types; other request types fall
     * through to the base class's type.
     */
    private static final int SECTION_TYPE_ALL_BUTTONS = 4,
            SECTION_TYPE_EPISODES = 3,
            SECTION_TYPE_CAST = 2,
            SECTION_TYPE_DESC = 1,
            SECTION_TYPE_SCROLL = 0;

    public boolean isExpanded = false;

    /**
     * Shared by the top action row (fromEpisodeList false) and every episode row (true). Each
     * binder looks up its own child in actionsLayout, so the layout is expected to contain all
     * five.
     */
    public final void bindAllActionButtons(LinearLayout actionsLayout, Object object, boolean fromEpisodeList) {
        bindPreviewButton(object, actionsLayout, fromEpisodeList);
        bindDownloadButton(object, actionsLayout, fromEpisodeList);
        bindWatchLaterButton(object, actionsLayout, fromEpisodeList);
        bindShareButton(object, actionsLayout, fromEpisodeList);

        bindOfficialSite(object, actionsLayout);

    }

    /**
     * Both view arguments passed to onDownloadClick are this same layout.
     */
    public final void attachDownloadClick(@NonNull Video video, @NonNull View downloadLayout, boolean fromEpisodeList) {
        downloadLayout.setOnClickListener(v -> onDownloadClick(video, fromEpisodeList, downloadLayout, v));
    }

    /**
     * Picks the first matching state: downloaded, then in progress, then downloadable. When none
     * holds, the views keep their current look. Only the in-progress state starts progress
     * observation.
     */
    public final void updateDownloadState(@NonNull Video video, @NonNull ImageView downloadImage, @NonNull TextView downloadView, @NonNull ProgressWheel progressWheel) {
        if (downloadManager.isDownloaded(video.videoId)) {
            showDownloaded(downloadImage, downloadView, progressWheel);
        } else if (downloadManager.containsDownload(video.videoId)) {
            showDownloading(downloadImage, downloadView, progressWheel);
            // Reached only after containsDownload returned true, so findDownload has a download to
            // return.
            observeDownloadProgress(video, progressWheel);
        } else if (video.status.downloadable) {
            showDownloadable(downloadImage, downloadView, progressWheel);
        }
    }

    /**
     * Demo mode always looks downloadable and shows a notice on tap. Otherwise, isDownloadable()
     * selects the live state plus a click handler. Failing that, isSupported(8) gives the greyed
     * available-offline look with no click. If neither holds, nothing is changed.
     */
    public final void bindDownloadState(@NonNull Video video, @NonNull View downloadLayout, boolean fromEpisodeList) {
        ImageView downloadImage = downloadLayout.findViewById(R.id.view_download);
        TextView downloadView = downloadLayout.findViewById(R.id.label_download);
        ProgressWheel progressWheel = (ProgressWheel) downloadLayout.findViewById(R.id.download_progress_bar);

        if (DeviceUtils.isDemo()) {
            showDownloadable(downloadImage, downloadView, progressWheel);
            downloadLayout.setOnClickListener(v -> onDownloadUnavailableClick(v));
        } else if (video.status.isDownloadable()) {
            updateDownloadState(video, downloadImage, downloadView, progressWheel);
            attachDownloadClick(video, downloadLayout, fromEpisodeList);
        } else if (video.isSupported(8)) {
            showAvailableOffline(downloadImage, downloadView, progressWheel, downloadLayout);
        }

    }

    public final void showDownloadable(@NonNull ImageView downloadImage, @NonNull TextView downloadView, @NonNull ProgressWheel progressWheel) {
        downloadImage.setImageResource(R.drawable.ic_detail_download);
        downloadView.setText(context.getString(R.string.video_can_download));
        progressWheel.setVisibility(View.GONE);
    }

    public final void showDownloaded(@NonNull ImageView downloadImage, @NonNull TextView downloadView, @NonNull ProgressWheel progressWheel) {
        downloadImage.setImageResource(R.drawable.ic_detail_downloaded);
        downloadView.setText(context.getString(R.string.video_downloaded));
        progressWheel.setVisibility(View.GONE);
    }

    public final void showDownloading(@NonNull ImageView downloadImage, @NonNull TextView downloadView, @NonNull ProgressWheel progressWheel) {
        downloadImage.setImageResource(R.drawable.ic_detail_downloading);
        downloadView.setText(context.getString(R.string.video_is_downloading));
        progressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Greys the label, clears the background and removes any click handler, so the button reads as
     * disabled.
     */
    public final void showAvailableOffline(@NonNull ImageView downloadImage, @NonNull TextView downloadView, @NonNull ProgressWheel progressWheel, @NonNull View downloadLayout) {
        downloadImage.setImageResource(R.drawable.ic_detail_availableoffline);
        downloadView.setTextColor(ContextCompat.getColor(context, R.color.action_button_disabled));
        downloadView.setText(context.getString(R.string.video_is_available_offline));
        downloadView.setAlpha(0.5f);
        downloadLayout.setBackgroundResource(android.R.color.transparent);
        downloadLayout.setOnClickListener(null);
        progressWheel.setVisibility(View.GONE);
    }

    public final void observeDownloadProgress(@NonNull Video video, @NonNull ProgressWheel progressWheel) {
        downloadManager.findDownload(video.videoId).checkOfflineFile(new Download.ProgressListener() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onPercentChanged(int percent) {
                // Converts percent to degrees of the wheel. Example: 50 becomes 180, 33 becomes
                // 11880 / 100 = 118 after integer division, and 100 becomes 360.
                progressWheel.setProgress(percent * 360 / 100);
            }
        });

    }

    public final void attachPreviewClick(@NonNull Video video, boolean fromEpisodeList, @NonNull View previewLayout) {
        previewLayout.setOnClickListener(v -> onPreviewClick(video, fromEpisodeList, v));
    }

    /**
     * Used when the video has 4K enabled: the button stays visible but greyed out, with a
     * transparent background and no click handler.
     */
    public final void showPreviewDisabled(@NonNull View previewLayout) {
        ImageView previewView = previewLayout.findViewById(R.id.view_preview);
        TextView previewText = previewLayout.findViewById(R.id.label_preview);

        previewView.setImageResource(R.drawable.ic_preview_disable);
        previewText.setAlpha(0.5f);
        previewText.setTextColor(ContextCompat.getColor(context, R.color.action_button_disabled));
        previewLayout.setBackgroundResource(android.R.color.transparent);
        previewLayout.setOnClickListener(null);
    }

    /**
     * Reached from a download tap on a downloadable video that has no download yet. After the
     * background data check with argument 1, the quality dialog opens on the tapped view and
     * re-renders the list through its listener.
     */
    public final void startPreview(@NonNull Video video, @NonNull View view, boolean fromEpisodeList) {
        DataSaverHelper.checkBackgroundDataRestriction((Activity) context, 1);
        QualityDownloadDialog dialog = new QualityDownloadDialog((Activity) context, fragment,
                video, fromEpisodeList);
        dialog.setListener(this::notifyDataSetChanged);
        dialog.onClick(view);
    }

    /**
     * Reached from a tap on a download that exists but is unfinished; the dialog's action cancels
     * it through removeDownload. A non-Activity context only logs and shows no dialog.
     */
    public final void startDownload(int videoId) {
        if (context instanceof Activity) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDownloadingActionDialog((Activity) context, () -> removeDownload(videoId)));
        } else {
            Logger.d("Context is not activity for download list listener");
        }
    }

    /**
     * Opens the long synopsis screen for url, passing this adapter's section index and list width.
     */
    public final void openLink(@NonNull String url) {
        FragmentNavigator.showLongSynopsis(context, url, sectionIndex, listWidth);
    }

    /**
     * A Video supplies its episode url field and a Series its official site; anything else yields
     * null.
     */
    @Nullable
    public final String getOfficialSiteUrl(Object object) {
        if (object instanceof Video) {
            return ((Video) object).asahiEpisodeUrl;
        } else if (object instanceof Series) {
            return ((Series) object).getOfficialSite();
        } else return null;
    }

    public final long getAvailableUntil(@NonNull Video video) {
        // "ppv" uses the licence's own expiry. Everything else reads the end of the plan's public
        // period.
        if (video.status.buttonLicense.type.equals("ppv")) {
            return video.status.buttonLicense.expiresAt;
        }
        return video.status.buttonLicense.payment.publicEndAt;
    }

    /**
     * True when the video is downloaded, has a download in progress, or has its downloadable flag
     * set.
     */
    public final boolean hasDownloadState(@NonNull Video video) {
        return downloadManager.isDownloaded(video.videoId)|| downloadManager.containsDownload(video.videoId) || video.status.downloadable;
    }

    /**
     * The window is 2 × 60 × 60 × 1000 = 7,200,000 ms, two hours. Example: 1 hour left gives
     * 3,600,000, which falls within it; an expiry already past gives a negative value and also
     * counts.
     */
    public final boolean isExpiringSoon(@NonNull Video video) {
        return (getAvailableUntil(video) - System.currentTimeMillis()) <= (2 * 60 * 60 * 1000);
    }

    /**
     * The download and watch-later buttons and the watch-later tutorial all depend on this token
     * check.
     */
    public final boolean canShowDownloadFeature() {
        return !TokenRequest.isTokenMissing();
    }

    public final boolean isHdrSeries(Object object) {
        return object instanceof Series && ((Series) object).hasHdr();
    }

    /**
     * True for any Video whose isEnabled() holds; used to hide the download and watch-later
     * buttons.
     */
    public final boolean isAvodVideo(Object object) {
        return object instanceof Video && ((Video) object).isEnabled();
    }

    /**
     * Missing token or an AVOD video rules the button out first. Demo mode shows it only for videos
     * where isSupported(8) holds. Videos with enabled HDR or 4K get no button.
     * Downloadable videos need more than two hours left and some download or preview state.
     */
    public final boolean canDownload(Object content) {
        if (!canShowDownloadFeature() || isAvodVideo(content)) {
            return false;
        }

        if (content instanceof Video) {
            Video video = (Video) content;
            if (DeviceUtils.isDemo()) {
                return video.isSupported(8);
            } else if (VideoDisplayUtils.hasHdrEnabled(video) || VideoDisplayUtils.hasFourKEnabled(video)) {
                return false;
            } else if (video.status.isDownloadable()) {
                if (isExpiringSoon(video)) {
                    return false;
                }
                return hasDownloadState(video);
            } else {
                return video.isSupported(8);
            }
        }

        // A Series or any other non-Video content never gets a download button.
        return false;

    }


    /**
     * Unlike canDownload, this lets a Series through unless it has HDR.
     */
    public final boolean canWatchLater(Object content) {
        return canShowDownloadFeature() && !isAvodVideo(content) && !isHdrSeries(content);
    }


    /**
     * Only Videos with a playable trailer get a preview button; a Series never does.
     */
    public final boolean canPreview(Object content) {
        return content instanceof Video && ((Video) content).isTrailerPlayable();
    }

    /**
     * Episode-row taps use the episode event name and send the video; taps on the top row send no
     * content.
     */
    public final void trackDownloadClick(@NonNull Video video, boolean fromEpisodeList) {
        AnalyticsTracker.trackAction((Activity) this.context, this.fragment,
                fromEpisodeList ? "click_episode_download_button"
                        : "click_download_button",
                null, fromEpisodeList ? video : null, null);
    }

    public final void trackPreviewClick(@NonNull Video video, boolean fromEpisodeList) {
        AnalyticsTracker.trackAction((Activity) this.context, this.fragment,
                fromEpisodeList ? "click_episode_preview_button"
                        : "click_preview_button",
                null, fromEpisodeList ? video : null, null);
    }

    /**
     * Builds the inner adapter for a section's horizontal list from this adapter's display mode
     * and its current progress map; the position argument is not used.
     */
    @Override
    public ItemCounter createSectionAdapter(ContentCollection section
            , final int position) {
        return new TabAwareVideoAdapter(section, context
                , displayMode, progressMap);
    }
}
