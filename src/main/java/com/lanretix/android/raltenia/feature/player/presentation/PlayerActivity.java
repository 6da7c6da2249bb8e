/*
 * Plays the current source from playerBundle, which holds all of that source's extras and is
 * replaced by reloadPlayerExtras or updated by startPlayback and savePlaybackProgress. onStart
 * calls startPlaybackFromExtras when no player exists. That method closes the old play log,
 * releases the old player and its heartbeat, and then builds a new player, play log and
 * PlaybackTokenScheduler and restarts the one-second tick. Each tick updates the seek bar and
 * sends the position to PlayerViewModel: its states drive renderSkipState, and its effects reach
 * handleEffect for speed and settings. PlayerEpisodeViewModel's states set nextEpisode. finish
 * saves the progress first and really finishes from that save's callback, or at once if called a
 * second time.
 */
package com.lanretix.android.raltenia.feature.player.presentation;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingDataAdapter;

import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;
import com.brivalor.video.library.objects.content.Profile;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.content.VideoStatus;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.activity.KVActivityBase;
import com.lanretix.android.raltenia.activity.YoutubeActivity;
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData;
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage;
import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewFragmentDirections;
import com.pritatia.android.ottfs.player.KKSPlayer;
import com.pritatia.android.ottfs.player.KKSPlayerFactory;
import com.pritatia.android.ottfs.player.KKSPlayerParameters;
import com.pritatia.android.ottfs.player.data.KKSDiscontinuityReason;
import com.pritatia.android.ottfs.player.data.KKSDrmData;
import com.pritatia.android.ottfs.player.data.KKSDrmScheme;
import com.pritatia.android.ottfs.player.data.KKSMediaLoadData;
import com.pritatia.android.ottfs.player.data.KKSPlaybackError;
import com.pritatia.android.ottfs.player.data.KKSPlaybackState;
import com.pritatia.android.ottfs.player.data.KKSSubtitle;
import com.pritatia.android.ottfs.player.header.DefaultDrmLicenseHeader;
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener;
import com.pritatia.android.ottfs.player.ui.KKSPlayerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import android.net.Uri;

import api.request.BaseVideoRequest;
import app.analytics.AudioNoisyReceiver;
import app.analytics.VideoPlayerNavigation;
import app.di.DownloadModule;
import app.player.RecommendedPanelController;
import app.player2.RecommendedDetailPresenter;
import app.player2.RelatedItemsPresenter;
import app.prefs.SettingsPrefs;
import app.recommend.PlayerRecommendModel;
import app.recommend.SeriesRecommendModel;
import app.recommend.view.RecommendDetailView;
import app.recommend.view.RecommendPanelView;
import app.ui.binding.RelatedItemsBinding;
import app.ui.binding.VideoDetailActionBindingBase;
import app.video.detail.LocalizedText;
import player.PlayerContract;
import app.cooperation.TSVController;
import app.di2.AppService;
import app.extension.AppCompatActivityExtensionKtKt;
import app.playback.PlaybackTokenScheduler;
import app.playback2.HeartbeatDeleteRequest;
import app.player.clientlog.PlayLogCreator;
import app.player.clientlog.PlaybackEventFactory;
import app.player.clientlog.PlaybackTrackEvent;
import app.util.NetworkUtils;
import com.lanretix.android.raltenia.receiver.PictureInPictureActionReceiver;
import kotlin.Unit;
import dagger.hilt.EntryPoints;
import app.di2.AmplifyRegistry;
import playlog.core.PlayLogWriter;
import app.analytics.DialogStack;
import app.analytics.RatingStore;
import app.coldstart3.RelatedItemViewModel;
import app.dialog.DialogFactory;
import app.presentation.EpisodeListView;
import app.presentation.LivePlayerController;
import app.presentation.PlayerControlsView;
import app.raltenia.playback.Logger;
import app.raltenia.playback.VideoDisplayUtils;
import app.repository.DataRepository;
import app.ui.binding.PlayerActivityBinding;
import app.ui.binding.PlayerControlBarBinding;
import app.video.detail.VideoDetailData;
import kotlinx.coroutines.Job;
import retrofit2.Call;
import session.UserSession;

/**
 * The player screen. A detail screen's play button starts it with the "extra_player" bundle
 * (manifest URL, position, subtitles, license and token extras); it plays that source on a
 * KKSPlayer, drives the control bar, the OP/ED skip and next-episode buttons (PlayerViewModel,
 * which also keeps the continue-watching list in step) and the live-end watch, writes the play log,
 * hosts PlayerFragment and the player settings pages in its navigation host, offers play/pause in
 * a picture-in-picture window, and on exit returns how far the video was played (request code 2,
 * result 1, "playback_percentage").
 */
public class PlayerActivity extends KVActivityBase implements KKSPlayerEventListener, PlaybackTokenScheduler.Callback,
        PlayerContract.Container, PlayerContract.Host, RelatedItemsPresenter.PlaybackStartedListener,
        RecommendedDetailPresenter.VisibilityListener {

    private static final String TAG = "PlayerActivity";
    /** Progress, skip and continue-watching checks run once a second while the player is up. */
    private static final long TICK_MS = 1000L;
    /**
     * The step of the rewind and forward buttons; seekBy keeps the result between 0 and the
     * duration.
     */
    private static final long SKIP_STEP_MS = 10_000L;

    /** Dialog types of showPlayerExitDialog. */
    public static final int EXIT_STOPPED_BY_DOWNLOAD = 1;
    /**
     * Any other dialog type, such as the 0 that load and player errors pass, goes to
     * DialogFactory's error dialog by code.
     */
    public static final int EXIT_STOPPED_BY_STREAMING = 2;
    public static final int EXIT_LICENSE_EXPIRED = 3;

    /** Screen orientation as analytics names it. */
    public enum ScreenOrientation {
        /**
         * Each constant carries the lower-case label that analytics uses.
         */
        PORTRAIT("portrait"), LANDSCAPE("landscape");

        public final String label;

        ScreenOrientation(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private PlayerActivityBinding binding;
    private PlayerControlsView controlsView;
    private EpisodeListView episodeListView;
    @Nullable
    private LivePlayerController livePlayerController;
    /**
     * Dialogs shown through showDialogWithListener are pushed here.
     */
    private final DialogStack dialogManager = new DialogStack();
    /**
     * Started when playback starts or resumes, stopped on pause, on the end of the video and on
     * exit; startPlayback also stores the related item being played in it.
     */
    private final RatingStore playbackTracker = new RatingStore();
    /**
     * Pauses playback when the system reports that audio is becoming noisy. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final AudioNoisyReceiver audioNoisyReceiver = new AudioNoisyReceiver(this::pausePlayback);
    /**
     * Bound to the main looper, so the tick runs on the UI thread and may update the control bar.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The 10-second buttons' taps (the control bar shows them sideways and on tablets). */
    private final View.OnClickListener rewind = v -> seekBy(-SKIP_STEP_MS);
    private final View.OnClickListener forward = v -> seekBy(SKIP_STEP_MS);
    /** The broadcast of the picture-in-picture window's play/pause action. */
    public static final String ACTION_PIP_REQUEST = "com.lanretix.android.raltenia.pip.action";
    /**
     * The two actions of the picture-in-picture window map to resumePlayback and pausePlayback.
     * The receiver is registered only while that window is shown.
     */
    private final PictureInPictureActionReceiver pipReceiver = new PictureInPictureActionReceiver(
            new PictureInPictureActionReceiver.ActionListener() {
                @Override
                public void onAction() {
                    resumePlayback();
                }

                @Override
                public void onPause() {
                    pausePlayback();
                }
            });
    /**
     * Guards against registering the receiver twice or unregistering it when it is not registered,
     * including in onDestroy.
     */
    private boolean pipReceiverRegistered;
    /** OP/ED skip buttons, speed and the continue-watching list (PlayerViewModel). */
    private PlayerViewModel viewModel;
    /** The series' episodes and the next one (PlayerEpisodeViewModel). */
    private PlayerEpisodeViewModel episodeViewModel;
    /** The episode after the one playing, once the series' episodes are loaded. */
    @Nullable
    private Video nextEpisode;
    /** The recommended panel shown at the end and the detail of one of its items. */
    private final RecommendedPanelController recommendedPanel = new RecommendedPanelController();
    /** The recommended panel's view, which leaves room for the next-episode card when sideways. */
    private View recommendedPanelView;
    /** The recommended panel's list, which a new source puts out of sight at once. */
    private RecommendPanelView recommendedPanelList;
    /**
     * Created as a field because activity result launchers must be registered before the activity
     * is started. Its result is ignored.
     */
    private final ActivityResultLauncher<Intent> subscribeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
    /** The play log of the current playback (written, encrypted and uploaded by TSVController). */
    @Nullable
    private PlayLogCreator playLog;
    /** The playback heartbeat and system status check of the current source. */
    @Nullable
    private PlaybackTokenScheduler tokenScheduler;
    /**
     * A self-reposting runnable. startPlaybackFromExtras removes any pending run before posting,
     * so only one chain runs, and onDestroy removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            // Posted after onTick returns, so each run starts one second after the previous one
            // finished.
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Starts empty so that its getters return their defaults (id -1, not live, no series) before
     * any extras arrive.
     */
    private Bundle playerBundle = new Bundle();
    @Nullable
    private KKSPlayer player;
    @Nullable
    private KKSPlayerView playerView;
    /**
     * The batch query in flight, if any; a new loadData call and onDestroy cancel it.
     */
    @Nullable
    private Call<BatchQueryResponseData> batchQuery;
    @Nullable
    private Series currentSeries;
    private boolean episodePanelShown;
    /** Set once the viewer leaves: the progress is on its way to the server. */
    private boolean leaving;
    /**
     * Kept across player rebuilds: createPlayer applies it to each new player, and onTick reports
     * whether it is 1.0.
     */
    private float speed = 1.0f;
    /**
     * The last known position. It is updated on each tick and when the player is released, and is
     * used by endPlayLog and savePlaybackProgress once the player is gone.
     */
    private long lastPosition;

    /** The collection job of the episode list (see PlayerActivityExtensionKt). */
    @Nullable
    public Job playerConfig;
    /** The episode list's adapter; pages are dropped while it is null. */
    @Nullable
    public PagingDataAdapter<VideoDetailData, ?> episodeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Without the extra the empty bundle stays. Its manifest is empty, so
        // startPlaybackFromExtras shows the error exit dialog.
        Bundle extras = getIntent().getBundleExtra("extra_player");
        if (extras != null) playerBundle = extras;
        super.onCreate(savedInstanceState);
        audioNoisyReceiver.register(this);
        viewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
        // The flows are collected through collectFlowWhenStart. The lambdas return Unit.INSTANCE
        // because they stand in for Kotlin functions returning Unit.
        AppCompatActivityExtensionKtKt.collectFlowWhenStart(this, viewModel.getState(), state -> {
            renderSkipState(state);
            return Unit.INSTANCE;
        });
        AppCompatActivityExtensionKtKt.collectFlowWhenStart(this, viewModel.getEventFlow(), effect -> {
            handleEffect(effect);
            return Unit.INSTANCE;
        });
        episodeViewModel = new ViewModelProvider(this).get(PlayerEpisodeViewModel.class);
        AppCompatActivityExtensionKtKt.collectFlowWhenStart(this, episodeViewModel.getEventFlow(), state -> {
            handleEpisodeState(state);
            return Unit.INSTANCE;
        });
        // Sent once per creation, before onStart posts the first tick, so the view model has the
        // skip setting and connectivity before any HandleOpEdSkip arrives.
        viewModel.sendIntention(PlayerViewModel.Intention.RequestSkipOpEd.INSTANCE);
        viewModel.sendIntention(new PlayerViewModel.Intention.NetworkStatusChange(NetworkUtils.isNetworkConnected(this)));
    }

    @NonNull
    @Override
    protected View createContentView() {
        binding = PlayerActivityBinding.inflate(getLayoutInflater());
        // Inflated with the layout as parent but not attached, so its XML layout params apply. It
        // is added after the player view, so it is drawn above the video.
        View bar = getLayoutInflater().inflate(R.layout.view_player_control_bar, binding.viewLocalPlayerLayout, false);
        playerView = new KKSPlayerView(this);
        binding.viewLocalPlayerLayout.addView(playerView);
        binding.viewLocalPlayerLayout.addView(bar);
        // bindControls below uses controlsView and episodeListView, so both must exist before it
        // is called.
        controlsView = new PlayerControlsView(PlayerControlBarBinding.bind(bar), this);
        episodeListView = new EpisodeListView(this, binding);
        bindControls();
        binding.playerToolbar.inflateMenu(R.menu.menu_player);
        // Only the settings item is handled. The tap sends LoadSpeed, and the settings pages open
        // from handleEffect when the NavigateToPlayerSettingsOverview effect arrives.
        binding.playerToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() != R.id.player_settings) return false;
            viewModel.sendIntention(PlayerViewModel.Intention.LoadSpeed.INSTANCE);
            return true;
        });
        setUpCastButton(binding.playerToolbar.getMenu());
        // Attached by hand, and its root is kept so onConfigurationChanged can change its end
        // margin.
        RelatedItemsBinding panel = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_recommended_panel,
                binding.viewLocalPlayerLayout, false);
        binding.viewLocalPlayerLayout.addView(panel.getRoot());
        recommendedPanelView = panel.getRoot();
        recommendedPanelList = new RecommendPanelView(panel);
        // Attached straight into the detail container, with attachToRoot set to true.
        VideoDetailActionBindingBase detail = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_recommended_detail,
                binding.containerRecommendedItemDetailInfo, true);
        // RelatedItemsPresenter receives the panel's list, a model that uses subscribeLauncher,
        // and this activity as its PlaybackStartedListener.
        RelatedItemsPresenter related = new RelatedItemsPresenter(recommendedPanelList,
                new SeriesRecommendModel(subscribeLauncher, LifecycleOwnerKt.getLifecycleScope(this)), this);
        // the sign-in its dialog asks for is followed through the app's login manager
        related.setPlayerState(EntryPoints.get(getApplicationContext(), AmplifyRegistry.AmplifyEntryPoint.class)
                .getAppComponent().getLolaLoginManager());
        recommendedPanel.setListener(related);
        recommendedPanel.addCallback(new RecommendedDetailPresenter(new RecommendDetailView(detail),
                new PlayerRecommendModel(subscribeLauncher, LifecycleOwnerKt.getLifecycleScope(this)), this));
        // Depends on playerBundle from onCreate. For a video that is not live it stays null, so
        // player errors show the exit dialog instead of being handled as live network errors.
        if (isLiveVideo()) livePlayerController = new LivePlayerController(this);
        // Without a series id the episode navigation starts hidden. handleEpisodeState shows it
        // once a next episode is found.
        if (!hasSeriesId()) episodeListView.hideNavigation();
        return binding.getRoot();
    }

    @Nullable
    @Override
    public KKFragment getCurrentFragment() {
        return null;
    }

    @Override
    protected boolean shouldShowMiniController() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop only pauses the player and keeps it, so coming back does not restart the source;
        // it stays paused until the play button is tapped. The binding check skips playback before
        // the content view exists.
        if (player == null && binding != null) startPlaybackFromExtras();
    }

    /** Leaving the app while a video plays keeps it in a picture-in-picture window. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only a playing video goes into picture-in-picture, and only on API 26 or later, where
        // PictureInPictureParams and RemoteAction exist.
        if (player == null || !player.isPlaying() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // setPackage keeps the broadcast inside this app, which matches the non-exported receiver
        // registration.
        Intent pause = new Intent(ACTION_PIP_REQUEST).setPackage(getPackageName())
                .putExtra(PictureInPictureActionReceiver.EXTRA_PIP_REQUEST, PictureInPictureActionReceiver.REQ_ON_PIP_PAUSE);
        Intent play = new Intent(ACTION_PIP_REQUEST).setPackage(getPackageName())
                .putExtra(PictureInPictureActionReceiver.EXTRA_PIP_REQUEST, PictureInPictureActionReceiver.REQ_ON_PIP_PLAY);
        ArrayList<RemoteAction> actions = new ArrayList<>();
        // Request codes 0 and 1 keep the two PendingIntents apart. Intent equality ignores extras,
        // so with the same code the pause action would reuse the play intent.
        actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.btn_nowplaying_play), "Play", "Play",
                PendingIntent.getBroadcast(this, 0, play, PendingIntent.FLAG_IMMUTABLE)));
        actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.btn_nowplaying_pause), "Pause", "Pause",
                PendingIntent.getBroadcast(this, 1, pause, PendingIntent.FLAG_IMMUTABLE)));
        enterPictureInPictureMode(new PictureInPictureParams.Builder().setActions(actions).build());
    }

    /**
     * The activity handles its orientation changes (manifest): the control bar and the recommended
     * panel's room for the next-episode card follow each one.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing to update before createContentView has built the controls.
        if (controlsView == null) return;
        controlsView.applyOrientation(newConfig, rewind, forward);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recommendedPanelView.getLayoutParams();
        // Re-read from resources so that a value specific to the new orientation takes effect.
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.recommended_panel_margin_end));
        recommendedPanelView.setLayoutParams(params);
    }

    /** The picture-in-picture window's play/pause actions reach the player while it is shown. */
    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPicture, @NonNull Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPictureInPicture, newConfig);
        // Registered as not exported, so only this app's own broadcasts reach the receiver.
        if (inPictureInPicture && !pipReceiverRegistered) {
            ContextCompat.registerReceiver(this, pipReceiver, new IntentFilter(ACTION_PIP_REQUEST),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            pipReceiverRegistered = true;
        } else if (!inPictureInPicture && pipReceiverRegistered) {
            unregisterReceiver(pipReceiver);
            pipReceiverRegistered = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Goes through pausePlayback, so a video that was playing also gets a pause record in the
        // play log.
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // Releases everything built for playback. releasePlayer also sends the heartbeat end for
        // the token that is held.
        handler.removeCallbacks(tick);
        audioNoisyReceiver.unregister(this);
        if (pipReceiverRegistered) unregisterReceiver(pipReceiver);
        if (livePlayerController != null) livePlayerController.release();
        if (batchQuery != null) batchQuery.cancel();
        recommendedPanel.release();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * The player ends once the viewer's place is on the server: the screen below reloads it from
     * there when this one hands it the result. A second back does not wait.
     */
    @Override
    public void finish() {
        // A second finish does not wait for the save that is already running.
        if (leaving) {
            super.finish();
            return;
        }
        leaving = true;
        // super::finish is handed on as the callback, so the activity closes only when
        // savePlaybackProgress runs it.
        savePlaybackProgress(super::finish);
        // Runs right after the save starts, not after it ends, while the player still exists and
        // can give the end position.
        endPlayLog(PlaybackTrackEvent.ActionNames.INSTANCE.getUserActionEndReason());
    }

    // --- playback -------------------------------------------------------------------------------

    /** Plays the source of the extras, from "last_played". */
    private void startPlaybackFromExtras() {
        // The quality comes from the streaming quality setting; manifestUrl falls back to "low".
        String url = manifestUrl(playerBundle.getString("video_mpd_json", ""), SettingsPrefs.getInstance().getCurrentStreamingQuality());
        // Type 0 is not one of the EXIT_ constants, so the dialog falls back to DialogFactory's
        // error dialog by code.
        if (url.isEmpty()) {
            showPlayerExitDialog(0, this);
            return;
        }
        ArrayList<KKSSubtitle> subtitles = playerBundle.getParcelableArrayList("subtitle_list");
        // Closed before the release, so the end record carries the old player's current position
        // and not lastPosition.
        endPlayLog(PlaybackTrackEvent.ActionNames.INSTANCE.getUserActionEndReason());
        releasePlayer();
        // last_played is written by savePlaybackProgress; 0 or a missing value lets the player
        // choose its own start.
        long start = playerBundle.getLong("last_played", 0L);
        createPlayer(url, start);
        controlsView.showControls();
        playbackTracker.startTracking();
        viewModel.sendIntention(new PlayerViewModel.Intention.LoadData(
                subtitles != null ? subtitles : new ArrayList<>(), isLiveVideo()));
        startPlayLog(start);
        // Cleared until the new episode list loads, so renderSkipState shows no next-episode
        // button for the new source in the meantime.
        nextEpisode = null;
        // hidden at once (scrollTo sets the list's visibility), not only sliding out: seekTo finds
        // it out of sight and so does not slide it in again with the new list
        recommendedPanelList.scrollTo(View.GONE);
        recommendedPanel.seekTo(getVideoId());
        // Passes the series loaded for the previous source, if any; a series id of -1 means there
        // is none.
        episodeViewModel.sendIntention(new PlayerEpisodeViewModel.Intention.SeriesLoadRequest(
                playerBundle.getInt("series_id", -1), currentSeries));
        String token = playerBundle.getString("play_token");
        tokenScheduler = new PlaybackTokenScheduler(this, BaseVideoRequest.urlResolver, UserSession.getDeviceId(), token);
        tokenScheduler.scheduleRequests(true, token != null);
        // Removing any pending run before posting keeps a single tick chain and starts it at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** A player on that manifest from that position, at the current speed, shown in the player view. */
    private void createPlayer(String url, long start) {
        // Subtitles, the HDR flag and the DRM data come from playerBundle. The three C.TIME_UNSET
        // values leave those times unset.
        KKSPlayerParameters parameters = new KKSPlayerParameters(
                playerBundle.getString("video_name", ""), url, playerBundle.getParcelableArrayList("subtitle_list"),
                null, false, playerBundle.getBoolean("is_hdr_video"), true, false, null, drmData(), null, null,
                com.google.android.exoplayer2.C.TIME_UNSET, com.google.android.exoplayer2.C.TIME_UNSET,
                com.google.android.exoplayer2.C.TIME_UNSET);
        player = KKSPlayerFactory.create();
        // A start of 0 or less passes null. Auto play is on unless the bundle sets
        // need_to_auto_play to false.
        player.init(this, start > 0 ? Long.valueOf(start) : null, playerBundle.getBoolean("need_to_auto_play", true),
                parameters, this, null);
        // The speed chosen earlier carries over to the rebuilt player.
        player.setSpeed(speed);
        if (playerView != null) playerView.setPlayer(player, false);
    }

    /**
     * The manifest extra is either the URL itself or the manifest of each quality profile
     * ({"hd": url, ..., "low": url}; a live video has only "low"): the given quality's, else "low".
     */
    static String manifestUrl(String extra, String quality) {
        // Examples: for {"hd":"a","low":"b"}, "hd" gives "a" and "sd" gives "b". A plain value is
        // returned trimmed, and text starting with "{" that does not parse gives "".
        if (extra == null) return "";
        String value = extra.trim();
        if (!value.startsWith("{")) return value;
        try {
            JSONObject profiles = new JSONObject(value);
            // When neither key is present, the result is "", which the callers treat as no source.
            return profiles.optString(quality, profiles.optString("low", ""));
        } catch (Exception e) {
            return "";
        }
    }

    /** The quality profiles the manifest extra offers, as the settings' quality page lists them. */
    private Profile[] profiles() {
        // Each key becomes a profile's type and its value that profile's URL, in the order
        // JSONObject iterates its keys.
        ArrayList<Profile> profiles = new ArrayList<>();
        try {
            JSONObject manifests = new JSONObject(playerBundle.getString("video_mpd_json", ""));
            for (Iterator<String> keys = manifests.keys(); keys.hasNext(); ) {
                // If a value is not a string, the loop stops there; the profiles gathered so far
                // are still returned.
                Profile profile = new Profile(keys.next());
                profile.url = manifests.getString(profile.type);
                profiles.add(profile);
            }
        } catch (Exception e) {
            // a plain URL: one source, no choice of quality
        }
        // A plain URL, an empty string or invalid JSON gives an empty array.
        return profiles.toArray(new Profile[0]);
    }

    /** A license URL in the extras means PlayReady (preferred) or Widevine protected content. */
    @Nullable
    private KKSDrmData drmData() {
        String playReady = playerBundle.getString("playready_license_url", "");
        String widevine = playerBundle.getString("widevine_license_url", "");
        // When both license URLs are set, PlayReady wins. An empty string counts as no license
        // URL.
        if (playReady != null && !playReady.isEmpty()) {
            return new KKSDrmData(KKSDrmScheme.PLAYREADY, playReady, new DefaultDrmLicenseHeader(), new HashMap<>(), tokenData());
        }
        if (widevine != null && !widevine.isEmpty()) {
            return new KKSDrmData(KKSDrmScheme.WIDEVINE, widevine, new DefaultDrmLicenseHeader(), new HashMap<>(), tokenData());
        }
        return null;
    }

    private HashMap<String, String> tokenData() {
        HashMap<String, String> data = new HashMap<>();
        String token = playerBundle.getString("play_token");
        // Without a play token the map is empty, and the license request carries no token.
        if (token != null) data.put("token", token);
        return data;
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is saved before the release, so later endPlayLog or
            // savePlaybackProgress calls still know where playback stopped.
            lastPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
        if (tokenScheduler != null) {
            tokenScheduler.cancelRequests();
            // Only when a token was obtained is the heartbeat ended on the server with that
            // token's type and value.
            if (tokenScheduler.tokenValue != null) {
                HeartbeatDeleteRequest end = new HeartbeatDeleteRequest(tokenScheduler.tokenType, tokenScheduler.tokenValue);
                end.setListener(new HeartBeatListener());
                end.start();
            }
            tokenScheduler = null;
        }
    }

    private void pausePlayback() {
        // The pause is logged only when the video was actually playing, so repeated pauses (a
        // dialog, then onStop) write one record.
        if (player != null && player.isPlaying()) {
            logPlayEvent(PlaybackTrackEvent.ActionNames.INSTANCE.getPauseAction(),
                    PlaybackTrackEvent.ActionNames.INSTANCE.getUserActionPauseReason());
        }
        if (player != null) player.pause();
        if (controlsView != null) controlsView.showPlayIcon();
        playbackTracker.stopTracking();
    }

    private void bindControls() {
        controlsView.getPlayPauseButton().setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        });
        controlsView.applyOrientation(getResources().getConfiguration(), rewind, forward);
        // The next speed is computed from the current one and sent to the view model; it is not
        // applied here.
        controlsView.getSpeedButton().setOnClickListener(v -> viewModel.sendIntention(new PlayerViewModel.Intention.ChangeSpeed(
                VideoDisplayUtils.Companion.getNextPlaybackSpeed(this, speed))));
        controlsView.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the time label follows the thumb. The player seeks once,
                // when the thumb is released.
                if (fromUser) controlsView.setCurrentTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because onTick sets the seek bar's maximum to the
                // duration in ms.
                if (player != null) player.seekTo(seekBar.getProgress());
            }
        });
        binding.viewGroupOpEd.skipOpButton.setOnClickListener(v -> skipOpEd());
        binding.viewGroupOpEd.nextEpisodeButton.setOnClickListener(v -> playNextEpisode());
        binding.viewGroupOpEd.continueWatchButton.setOnClickListener(v -> hideSkipButtons());
        episodeListView.getNextButton().setOnClickListener(v -> requestNextEpisode());
        // The OP/ED buttons start hidden until renderSkipState shows them.
        hideSkipButtons();
    }

    private void resumePlayback() {
        if (player == null) return;
        player.play();
        controlsView.showPauseIcon();
        playbackTracker.startTracking();
        // The resume record has an empty sub-action, unlike a pause, which carries a reason.
        logPlayEvent(PlaybackTrackEvent.ActionNames.INSTANCE.getResumeAction(), "");
    }

    /** A new play log session for the source that starts now, opened with its begin record. */
    private void startPlayLog(long startMs) {
        TSVController controller = AppService.teleportationController;
        // Without a controller no log exists; playLog stays null, and logPlayEvent and endPlayLog
        // do nothing.
        if (controller == null) return;
        PlaybackEventFactory events = new PlaybackEventFactory(getVideoId(), playerBundle.getBoolean("is_trailer"),
                playerBundle.getString("play_type", ""), playerBundle.getString("play_mode", ""),
                playerBundle.getInt("price_id", 0), playerBundle.getInt("subscription_plan_id", 0), isLiveVideo());
        playLog = controller.createLogController(this, new PlayLogWriter.LogListener() {
            @Override
            public void onLogError(@NonNull String errorMessage) {
                Logger.warn(TAG, "play log: " + errorMessage);
            }

            @Override
            public void onSessionStarted() {
            }
        }, events);
        // The begin record uses the position the player was started from, not the player's current
        // position.
        playLog.startSession();
        playLog.logEvent(startMs, PlaybackTrackEvent.ActionNames.INSTANCE.getBeginAction(), "");
    }

    private void logPlayEvent(String action, String subAction) {
        // Needs both a log and a player; events arriving after the release are not recorded.
        if (playLog != null && player != null) playLog.logEvent(player.getCurrentPosition(), action, subAction);
    }

    /** Closes the play log with its end record, which hands the log file to the upload. */
    private void endPlayLog(String reason) {
        if (playLog == null) return;
        // Once the player is released, the end record uses lastPosition.
        playLog.logEvent(player != null ? player.getCurrentPosition() : lastPosition,
                PlaybackTrackEvent.ActionNames.INSTANCE.getEndAction(), reason);
        // Cleared, so a later endPlayLog call (for example finish followed by a new source) writes
        // no second end record.
        playLog = null;
    }

    private void seekBy(long deltaMs) {
        if (player == null) return;
        long duration = player.getDuration();
        // At 5 000 ms, rewinding 10 000 ms gives max(0, -5 000) = 0. At 95 000 ms of 100 000 ms,
        // forwarding gives 105 000, clamped to 100 000.
        long target = Math.max(0, player.getCurrentPosition() + deltaMs);
        // A duration of 0 or less means the length is unknown, and then only the lower bound
        // applies.
        player.seekTo(duration > 0 ? Math.min(target, duration) : target);
    }

    /** Applies a playback speed (the speed button steps through R.array.player_speed). */
    public void changeSpeed(float newSpeed) {
        speed = newSpeed;
        if (player != null) player.setSpeed(newSpeed);
        controlsView.updateSpeedIcon(newSpeed);
    }

    /**
     * The opening's begin and end and the ending's begin, in ms (-1 when unknown): the played
     * video holds them in seconds under watchPosition, resumePosition and bookmarkPosition.
     */
    private long[] opEdTimes() {
        Video video = playerBundle.getParcelable("video");
        if (video == null) return new long[]{-1, -1, -1};
        return new long[]{toMs(video.watchPosition), toMs(video.resumePosition), toMs(video.bookmarkPosition)};
    }

    private static long toMs(@Nullable Long seconds) {
        // A null or negative value gives -1; 90 s gives 90 000 ms.
        return seconds != null && seconds >= 0 ? seconds * 1000 : -1;
    }

    /** Moves to the end of the opening, or to the end of the video during the ending. */
    private void skipOpEd() {
        if (player == null) return;
        long opEnd = opEdTimes()[1];
        long position = player.getCurrentPosition();
        // With the opening ending at 90 000 ms and playback at 30 000 ms, this seeks to 90 000.
        if (opEnd > position) {
            player.seekTo(opEnd);
        } else {
            // Past the end of the opening, or with no opening time (-1), the skip goes to the
            // duration, which ends the video.
            player.seekTo(player.getDuration());
        }
        hideSkipButtons();
    }

    private void onTick() {
        if (player == null) return;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // Stored each second so that code running after the release still has a recent position.
        lastPosition = position;
        if (duration > 0) {
            // The seek bar works in milliseconds. It is updated only once the duration is known
            // (greater than 0).
            controlsView.getSeekBar().setMax((int) duration);
            controlsView.getSeekBar().setProgress((int) position);
            controlsView.getTotalTimeLabel().setText(controlsView.formatTime(duration));
        }
        controlsView.setCurrentTime((int) position);
        long[] opEd = opEdTimes();
        // Passes the duration, the opening begin and end, the ending begin, the position, and
        // whether playback runs at speed 1.0.
        viewModel.sendIntention(new PlayerViewModel.Intention.HandleOpEdSkip(duration,
                opEd[0], opEd[1], opEd[2], position, speed == 1.0f, false));
        // Also sent every second, with the ending begin, so the continue-watching list can follow
        // the playback.
        viewModel.sendIntention(new PlayerViewModel.Intention.HandleContinuousWatchList(getVideoId(), duration,
                opEd[2], position));
    }

    /** The skip button shows in the opening, the next-episode offer in the ending (PlayerViewModel's state). */
    private void renderSkipState(PlayerViewModel.State state) {
        // States can arrive before the content view exists.
        if (binding == null) return;
        boolean opening = state instanceof PlayerViewModel.State.ShowOpSkipButton;
        boolean ending = state instanceof PlayerViewModel.State.ShowEdSkipButton;
        binding.viewGroupOpEd.skipOpButton.setVisibility(opening ? View.VISIBLE : View.GONE);
        // After the video has ended, the next-episode button shows even outside the ending state,
        // but only once a next episode is known.
        boolean ended = player != null && player.getPlaybackState() == KKSPlaybackState.ENDED;
        binding.viewGroupOpEd.nextEpisodeButton.setVisibility((ending || ended) && nextEpisode != null ? View.VISIBLE : View.GONE);
        binding.viewGroupOpEd.continueWatchButton.setVisibility(ending ? View.VISIBLE : View.GONE);
        // with auto skip on (settings), the shown button counts down and then skips by itself
        if (!opening) binding.viewGroupOpEd.skipOpButton.hideAndPause();
        if (!ending) binding.viewGroupOpEd.nextEpisodeButton.hideAndPause();
        // The same state can arrive again while a countdown runs. The isAnimating check keeps that
        // countdown from restarting.
        if (opening && ((PlayerViewModel.State.ShowOpSkipButton) state).getShouldCountDown()
                && !binding.viewGroupOpEd.skipOpButton.isAnimating()) {
            // When the countdown ends, the view model is told about the automatic skip before the
            // skip itself runs.
            binding.viewGroupOpEd.skipOpButton.startCountDown(() -> {
                viewModel.sendIntention(PlayerViewModel.Intention.AutoSkipTick.INSTANCE);
                skipOpEd();
                return Unit.INSTANCE;
            });
        }
        // A next-episode countdown needs a known next episode; without one, the ending shows only
        // the continue-watching button.
        if (ending && nextEpisode != null && ((PlayerViewModel.State.ShowEdSkipButton) state).getShouldCountDown()
                && !binding.viewGroupOpEd.nextEpisodeButton.isAnimating()) {
            binding.viewGroupOpEd.nextEpisodeButton.startCountDown(() -> {
                viewModel.sendIntention(PlayerViewModel.Intention.AutoSkipTick.INSTANCE);
                playNextEpisode();
                return Unit.INSTANCE;
            });
        }
    }

    private void handleEffect(PlayerViewModel.Effect effect) {
        // Effects other than these four are ignored.
        if (effect instanceof PlayerViewModel.Effect.ApplySpeedChange) {
            changeSpeed(((PlayerViewModel.Effect.ApplySpeedChange) effect).getSpeed());
        } else if (effect instanceof PlayerViewModel.Effect.ResetSpeed) {
            changeSpeed(1.0f);
        } else if (effect instanceof PlayerViewModel.Effect.NavigateToPlayerSettingsOverview) {
            openSettings(((PlayerViewModel.Effect.NavigateToPlayerSettingsOverview) effect).getDefaultSpeed());
        } else if (effect instanceof PlayerViewModel.Effect.ResumePlayerWhenSettingsClose) {
            applySettings((PlayerViewModel.Effect.ResumePlayerWhenSettingsClose) effect);
        }
    }

    /** The settings pages over the player (its navigation host), with this video's subtitles and profiles. */
    private void openSettings(float defaultSpeed) {
        // Paused first. applySettings resumes playback when the pages close with the same source.
        pausePlayback();
        Video video = playerBundle.getParcelable("video");
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_player);
        // With no video parcel in the bundle, an empty Video stands in. The subtitles and profiles
        // are passed as arrays.
        host.getNavController().navigate(PlayerSettingsOverviewFragmentDirections.Companion.toPlayerSettingsOverview(
                video != null ? video : new Video(), subtitles().toArray(new KKSSubtitle[0]), profiles(), defaultSpeed));
    }

    /** The settings pages closed: their speed and subtitle apply now, another quality restarts the source where it was. */
    private void applySettings(PlayerViewModel.Effect.ResumePlayerWhenSettingsClose settings) {
        changeSpeed(settings.getSpeed());
        if (player != null) {
            SubtitleLanguage subtitle = settings.getSubtitleLanguage();
            // OFF and NONE both hide subtitles; any other language is selected and then shown.
            boolean shown = subtitle != SubtitleLanguage.OFF && subtitle != SubtitleLanguage.NONE;
            if (shown) player.setCurrentSubtitle(subtitle.getLanguage());
            player.showSubtitle(shown);
        }
        // Looks up the chosen resolution in the manifest extra; a plain URL gives the same source
        // back.
        String url = manifestUrl(playerBundle.getString("video_mpd_json", ""), settings.getResolution());
        KKSPlayerParameters playing = player != null ? player.getPlayerParameters() : null;
        // A different URL means another quality was chosen. The player is rebuilt at its current
        // position, with the current speed and the current auto-play setting.
        if (player != null && playing != null && !url.equals(playing.getVideoUrl())) {
            long position = player.getCurrentPosition();
            // Only the player is replaced. The play log and the token scheduler of the source keep
            // running.
            player.release();
            createPlayer(url, position);
        } else {
            // Same source: the player just continues from where the settings paused it.
            resumePlayback();
        }
    }

    private ArrayList<KKSSubtitle> subtitles() {
        ArrayList<KKSSubtitle> subtitles = playerBundle.getParcelableArrayList("subtitle_list");
        return subtitles != null ? subtitles : new ArrayList<>();
    }

    /**
     * The series' episodes: once the series is loaded its episodes around this one are, which
     * tells the next episode; a next-episode tap plays it if the viewer may (PlayEpisode).
     */
    private void handleEpisodeState(PlayerEpisodeViewModel.State state) {
        if (state instanceof PlayerEpisodeViewModel.State.SeriesLoaded) {
            currentSeries = ((PlayerEpisodeViewModel.State.SeriesLoaded) state).getSeries();
            // The pages around the current video are preloaded; tab_type is -1 when the bundle has
            // none.
            episodeViewModel.sendIntention(new PlayerEpisodeViewModel.Intention.PreloadPages(currentSeries,
                    getVideoId(), playerBundle.getInt("tab_type", -1)));
        } else if (state instanceof PlayerEpisodeViewModel.State.EpisodeListLoaded) {
            // A null next episode leaves the navigation as it is.
            nextEpisode = ((PlayerEpisodeViewModel.State.EpisodeListLoaded) state).getRecommendedNextVideo();
            if (nextEpisode != null) episodeListView.showNavigation();
        } else if (state instanceof PlayerEpisodeViewModel.State.PlayEpisode) {
            PlayerEpisodeViewModel.State.PlayEpisode play = (PlayerEpisodeViewModel.State.PlayEpisode) state;
            // playVideoOrExit receives the episode, its series and a "watch the next episode"
            // text.
            VideoPlayerNavigation.playVideoOrExit(this, play.getEpisode(), play.getSeriesId(),
                    playerBundle.getInt("tab_type", -1), new LocalizedText.ResourceText(R.string.watch_the_nex_episode));
        }
    }

    private void hideSkipButtons() {
        // Countdowns are stopped before the buttons are hidden, so no automatic skip fires
        // afterwards.
        binding.viewGroupOpEd.skipOpButton.hideAndPause();
        binding.viewGroupOpEd.nextEpisodeButton.hideAndPause();
        binding.viewGroupOpEd.skipOpButton.setVisibility(View.GONE);
        binding.viewGroupOpEd.nextEpisodeButton.setVisibility(View.GONE);
        binding.viewGroupOpEd.continueWatchButton.setVisibility(View.GONE);
    }

    /** Offers the series' next episode through the episode list's next button. */
    private void playNextEpisode() {
        hideSkipButtons();
        // Goes through the same path as the user's tap on the next button, which is
        // requestNextEpisode.
        episodeListView.getNextButton().performClick();
    }

    /** The next button: the next episode plays if the viewer may play it. */
    private void requestNextEpisode() {
        // Does nothing until the episode list has named a next episode.
        if (nextEpisode == null) return;
        episodeViewModel.sendIntention(new PlayerEpisodeViewModel.Intention.NextPreviousClicked(nextEpisode,
                playerBundle.getInt("series_id", -1), DownloadModule.INSTANCE.provideDownloadManager(),
                NetworkUtils.isNetworkConnected(this), true));
    }

    /** Hands the detail screen how far the video was played, in percent; then runs once it is on the server. */
    private void savePlaybackProgress(Runnable then) {
        // Without a player, the duration comes from video_duration_mills and the position from
        // lastPosition.
        long duration = player != null ? player.getDuration() : playerBundle.getLong("video_duration_mills", 0L);
        long position = player != null ? player.getCurrentPosition() : lastPosition;
        playbackTracker.stopTracking();
        // 45 000 ms of 60 000 ms gives 75. A position past the duration is capped at 100, and a
        // duration of 0 gives 0.
        int percentage = duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0;
        // Stored in the bundle, so a later restart from these extras starts from here.
        playerBundle.putLong("last_played", position);
        setResult(1, new Intent().putExtra("playback_percentage", percentage)
                .putExtra("video_id", getVideoId()).putExtra("last_played", position));
        // Trailers and live videos write no play history, so the callback runs at once.
        if (playerBundle.getBoolean("play_trailer") || isLiveVideo()) {
            then.run();
            return;
        }
        // kept here, then handed to the server's play history (newer than the server's, it goes up)
        VideoStatus status = new VideoStatus();
        status.videoId = getVideoId();
        status.seekOffset = position;
        status.playedAt = System.currentTimeMillis();
        AppService.components.playbackHistoryPrefs.saveVideoStatus(status);
        AppService.components.playbackHistoryPrefs.syncWithServer(then);
    }

    // --- PlaybackTokenScheduler.Callback (answers of the heartbeat and the system status check) ---

    /** The heartbeat was refused: the account streams on more devices than it may. */
    @Override
    public void onKeyReady() {
        // Shows the streaming-stopped dialog, which finishes the activity when confirmed or
        // cancelled.
        showPlayerExitDialog(EXIT_STOPPED_BY_STREAMING, this);
    }

    @Override
    public void onTokenReady() {
        // Only logged; playback carries on.
        Logger.info(TAG, "onIpLocationNotAllowed");
    }

    @Override
    public void onFailure() {
        // Only logged; playback is not stopped.
        Logger.warn(TAG, "heartbeat or system status failed");
    }

    // --- KKSPlayerEventListener -------------------------------------------------------------------

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, @NonNull KKSPlaybackState playbackState) {
        switch (playbackState) {
            case BUFFERING:
                // A buffering spinner shows until the player reports READY.
                controlsView.setProgressVisibility(View.VISIBLE);
                // buffer state 2 = BUFFERING (BasePlayer.BufferStateNames)
                if (livePlayerController != null) livePlayerController.onPlayerBufferingChanged(2);
                break;
            case READY:
                controlsView.hideProgress();
                if (playWhenReady) controlsView.showPauseIcon(); else controlsView.showPlayIcon();
                // player state 4 = PLAYING, 5 = PAUSED (BasePlayer.PlayerStateNames)
                if (livePlayerController != null) livePlayerController.onPlayerStateChanged(playWhenReady ? 4 : 5);
                break;
            case ENDED:
                // The end of the video is logged while the player still reports its final
                // position.
                logPlayEvent(PlaybackTrackEvent.ActionNames.INSTANCE.getVideoEndedAction(), "");
                controlsView.showReplayButton();
                playbackTracker.stopTracking();
                // With a next episode known, its button shows and the recommended panel is handed
                // that episode together with the tab and series ids.
                if (nextEpisode != null) {
                    binding.viewGroupOpEd.nextEpisodeButton.setVisibility(View.VISIBLE);
                    recommendedPanel.playVideo(playerBundle.getInt("tab_type", -1), playerBundle.getInt("series_id", -1), nextEpisode);
                }
                // Applies whether or not there is a next episode.
                recommendedPanel.setMuted(false);
                // player state 6 = STOPPED
                if (livePlayerController != null) livePlayerController.onPlayerStateChanged(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(@NonNull KKSPlaybackError error) {
        // The spinner is hidden for every error, whichever way the error is handled.
        Logger.warn(TAG, "onPlayerError " + error);
        controlsView.hideProgress();
        if (livePlayerController != null) {
            // Passes the error type's ordinal, so the value depends on the declaration order of
            // the type enum.
            livePlayerController.handleNetworkError(error.getType().ordinal());
        } else {
            showPlayerExitDialog(0, this);
        }
    }

    /**
     * This listener event and the ones below it are not used here.
     */
    @Override
    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadStarted(@NonNull Uri uri) {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onPositionDiscontinuity(@NonNull KKSDiscontinuityReason reason) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onDownstreamFormatChanged(@NonNull KKSMediaLoadData mediaLoadData) {
    }

    @Override
    public void onBandwidthEstimate(int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    }

    @Override
    public void onVolumeChanged(@NonNull AnalyticsListener.EventTime eventTime, float volume) {
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
    }

    // --- members the player's helpers call ------------------------------------------------------

    /** Looks the related item up again (batch query); BatchQueryCallback plays it if playable. */
    public void loadData(RelatedItemViewModel viewModel) {
        // Cancels the previous lookup so that only the latest one answers.
        if (batchQuery != null) batchQuery.cancel();
        batchQuery = DataRepository.getInstance().getBatchQuery3(viewModel.videoId, "");
        batchQuery.enqueue(new BatchQueryCallback(viewModel, this));
    }

    /** Plays a related item in place of the current video. */
    public void startPlayback(RelatedItemViewModel viewModel) {
        // The video, id and name are replaced only when the item carries a video. The restart then
        // runs from the bundle either way.
        playbackTracker.playbackState = viewModel;
        if (viewModel.video != null) {
            playerBundle.putParcelable("video", viewModel.video);
            playerBundle.putInt("video_id", viewModel.videoId);
            playerBundle.putString("video_name", viewModel.title.get());
        }
        startPlaybackFromExtras();
    }

    @Nullable
    public Call<BatchQueryResponseData> getBatchQuery() {
        return batchQuery;
    }

    public RatingStore getPlaybackTracker() {
        return playbackTracker;
    }

    /** Shows the dialog that ends playback; confirming or cancelling finishes target. */
    public void showPlayerExitDialog(int dialogType, PlayerActivity target) {
        // Playback is paused before the dialog is queued. The dialog's listener finishes target,
        // not necessarily this activity.
        pausePlayback();
        KKDialogPostExecutionListener listener = new FinishActivityListener(target);
        KKServiceDialog dialog;
        switch (dialogType) {
            case EXIT_STOPPED_BY_DOWNLOAD:
                dialog = DialogFactory.createStreamingStoppedByDownloadDialog(listener);
                break;
            case EXIT_STOPPED_BY_STREAMING:
                dialog = DialogFactory.createStreamingStoppedByStreamingDialog(listener);
                break;
            case EXIT_LICENSE_EXPIRED:
                dialog = DialogFactory.createStreamingLicenseExpiredDialog(listener);
                break;
            default:
                dialog = DialogFactory.createPlaybackErrorDialogByCode(dialogType, listener);
                break;
        }
        // Shown through the service's dialog notification manager, not directly.
        KKService.getDialogNotificationManager().addDialog(dialog);
    }

    public void showDialogWithListener(KKServiceDialog dialog, DialogStack.DialogListenerWrapper listener) {
        // The wrapper points at its dialog before the dialog is pushed and shown.
        listener.dialog = dialog;
        dialogManager.pushDialog(dialog);
        KKService.getDialogNotificationManager().addDialog(dialog);
    }

    /** The settings pages closed: what was chosen there applies to the player. */
    public void notifySubtitles() {
        // handleEffect passes the view model's matching ResumePlayerWhenSettingsClose effect to
        // applySettings.
        viewModel.sendIntention(new PlayerViewModel.Intention.ResumePlayerWhenSettingsClose(subtitles()));
    }

    // --- PlayerContract (the recommended panel's views) -----------------------------------------

    @NonNull
    @Override
    public PlayerContract.Host getHost() {
        // This activity serves as the host of the container.
        return this;
    }

    /** A recommended item plays in place of the current video. */
    @Override
    public void restoreState(@NonNull Bundle playerBundle) {
        reloadPlayerExtras(playerBundle);
    }

    @Override
    public void close() {
        // Goes through the finish override, so the progress is saved before the screen closes.
        finish();
    }

    @Override
    public void onPlaybackRequested() {
        pausePlayback();
    }

    @Override
    public void onVisibilityChanged(Boolean visible) {
        // Becoming visible pauses playback; becoming hidden does not resume it.
        if (visible) pausePlayback();
    }

    /** Restarts playback with new extras (another episode, a refreshed live URL). */
    public void reloadPlayerExtras(@Nullable Bundle extras) {
        // A null bundle keeps the current extras, and the source restarts from their last_played.
        if (extras != null) playerBundle = extras;
        startPlaybackFromExtras();
    }

    public void launchYoutube(String url) {
        startActivity(new Intent(this, YoutubeActivity.class).putExtra(YoutubeActivity.ARG_YOUTUBE_URL, url));
        // finish runs through the override, so the progress of the current video is saved as the
        // video player opens.
        finish();
    }

    public Bundle getPlayerBundle() {
        return playerBundle;
    }

    public int getVideoId() {
        // -1 when the bundle has no id, as with empty extras.
        return playerBundle.getInt("video_id", -1);
    }

    public boolean isLiveVideo() {
        return playerBundle.getBoolean("is_live_video");
    }

    public boolean hasSeriesId() {
        // A series id of 0 or the default -1 counts as no series.
        return playerBundle.getInt("series_id", -1) > 0;
    }

    @Nullable
    public Series getCurrentSeries() {
        return currentSeries;
    }

    public boolean isEpisodePanelShown() {
        return episodePanelShown;
    }

    public DialogStack getDialogManager() {
        return dialogManager;
    }

    public ScreenOrientation getOrientationHelper() {
        // Every orientation other than landscape, including square or undefined, counts as
        // portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;
    }

    /** Height of the action bar, from the theme; 0 when the theme has none. */
    public int getActionBarHeight() {
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Index 0 is actionBarSize, the only attribute requested; it is read before the array is
        // recycled.
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }
}
