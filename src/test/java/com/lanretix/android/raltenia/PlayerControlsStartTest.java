package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Video;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanretix.android.raltenia.activity.KVActivityBase;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;
import com.lanretix.android.raltenia.receiver.PictureInPictureActionReceiver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.AnalyticsTracker;
import app.playback.QualityProfiles;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import screen.ScreenName;

/**
 * The player's own controls as a user works them, from the program's start. The signed-in test
 * runs last: a sign-in outlives its test in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerControlsStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** Opens the player on a video of the backend's data set, as a play request from the main screen does. */
    private PlayerActivity play(int videoId, int seriesId) {
        return play(videoId, seriesId, false);
    }

    /** The same, by a viewer signed in with TELASA ID (the one who may play a title's other videos from the player). */
    private PlayerActivity play(int videoId, int seriesId, boolean signedIn) {
        Video video = new Video();
        video.videoId = videoId;
        driver.castTipSeen();
        driver.startFromLauncher();
        if (signedIn) {
            try {
                StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        }
        ((KVActivityBase) driver.activity()).startPlayback(video, seriesId, 0, false, null);
        // ready, with the video's length on the seek bar
        assertTrue(driver.describe(), driver.runUntil(d -> exoPlayer(d) != null
                && exoPlayer(d).getPlaybackState() == Player.STATE_READY
                && ((SeekBar) d.activity().findViewById(R.id.seek_bar)).getMax() == exoPlayer(d).getDuration(), 30));
        return (PlayerActivity) driver.activity();
    }

    /** The video player the screen shows. */
    private static Player exoPlayer(StartDriver d) {
        if (!(d.activity() instanceof PlayerActivity)) {
            return null;
        }
        PlayerView view = StartDriver.find(d.activity().getWindow().getDecorView(), PlayerView.class);
        return view != null ? view.getPlayer() : null;
    }

    /** The manifest the player plays. */
    private static String source(StartDriver d) {
        MediaItem item = exoPlayer(d).getCurrentMediaItem();
        return item == null || item.playbackProperties == null ? "" : item.playbackProperties.uri.toString();
    }

    /** The shown view that takes a tap on that text (the text or a clickable view around it). */
    private static View tappable(View root, String text) {
        View view = StartDriver.withText(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tap(String text) {
        assertTrue(driver.describe(), driver.runUntil(d -> tappable(d.activity().getWindow().getDecorView(), text) != null, 30));
        tappable(driver.activity().getWindow().getDecorView(), text).performClick();
    }

    /** The user drags the seek bar's thumb to that position. */
    private void seekTo(long positionMs) {
        SeekBar bar = driver.activity().findViewById(R.id.seek_bar);
        bar.setProgress((int) positionMs);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private boolean shown(int id) {
        View view = driver.activity().findViewById(id);
        return view != null && view.isShown();
    }

    /** The user's finger on the view's middle, where the screen shows it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Each view is shown, drawn with a size, and none is drawn over another. */
    private static void assertApart(View... views) {
        Rect[] drawn = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            drawn[i] = new Rect();
            assertTrue(views[i] + " not drawn", views[i].isShown() && views[i].getGlobalVisibleRect(drawn[i]));
            for (int j = 0; j < i; j++) {
                assertFalse(views[i] + " " + drawn[i] + " over " + views[j] + " " + drawn[j], Rect.intersects(drawn[i], drawn[j]));
            }
        }
    }

    /**
     * The view is drawn over the video and its controls: the screen's picture shows the view's own
     * background (over the video's black, where it lets it through) at its bottom left corner.
     */
    private void assertDrawnOnTop(View view, int background, String picture) throws IOException {
        int[] corner = new int[2];
        view.getLocationInWindow(corner);
        try (InputStream in = new FileInputStream(driver.screenshot(picture))) {
            assertEquals(ColorUtils.compositeColors(background, Color.BLACK),
                    BitmapFactory.decodeStream(in).getPixel(corner[0] + 4, corner[1] + view.getHeight() - 5));
        }
    }

    /**
     * The control bar's speed button steps the video to the next speed. The toolbar's settings open
     * the player settings over the video (drawn on top, their own background at their corner; the
     * quality page's rows show their title and description apart, its back arrow returns to the
     * overview): the speed picked there and another quality apply once they are closed (the source
     * restarts on that profile's manifest).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsChangeSpeedAndQuality() throws IOException {
        PlayerActivity player = play(2002, -1);
        touch(player.findViewById(R.id.speed_button));
        assertTrue(driver.runUntil(d -> exoPlayer(d).getPlaybackParameters().speed == 1.25f, 30));
        Toolbar toolbar = player.findViewById(R.id.player_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.player_settings, 0);

        tap(player.getString(R.string.play_speed));
        tap(player.getString(R.string.default_playback_speed_value, "1.5"));
        tap(player.getString(R.string.streaming_quality_selection_title));
        String hd = QualityProfiles.videoQualityLabel(player, "hd");
        assertTrue(driver.runUntil(d -> StartDriver.withText(d.activity().getWindow().getDecorView(), hd) != null, 30));
        View row = (View) StartDriver.withText(player.getWindow().getDecorView(), hd).getParent();
        assertApart(row.findViewById(R.id.item_title), row.findViewById(R.id.item_description));
        // the page's back arrow returns to the overview
        touch(player.findViewById(R.id.back));
        assertTrue(driver.runUntil(d -> StartDriver.withText(d.activity().getWindow().getDecorView(), hd) == null && shown(R.id.done), 30));
        tap(player.getString(R.string.streaming_quality_selection_title));
        tap(QualityProfiles.videoQualityLabel(player, "medium"));
        // back on the overview, which shows both choices
        assertTrue(driver.runUntil(d -> shown(R.id.done) && StartDriver.withText(d.activity().getWindow().getDecorView(),
                QualityProfiles.playerQualityLabel(player, "medium")) != null, 30));
        assertDrawnOnTop((View) player.findViewById(R.id.done).getParent(), player.getColor(R.color.background_default), "player-settings");
        player.findViewById(R.id.done).performClick();

        boolean applied = driver.runUntil(d -> exoPlayer(d) != null
                && exoPlayer(d).getPlaybackParameters().speed == 1.5f && source(d).endsWith("/medium/manifest.mpd"), 30);
        assertTrue(driver.describe() + " " + exoPlayer(driver).getPlaybackParameters().speed + " " + source(driver), applied);
        assertEquals("medium", SettingsPrefs.getInstance().getCurrentStreamingQuality());
    }

    /**
     * A video the viewer has downloaded, played online: its settings offer its speed and subtitles
     * and no quality (the stand-in's licence refuses every transfer, so the download is entered as
     * finished).
     */
    @Test
    public void downloadedVideosSettingsOfferNoQuality() {
        Video video = new Video();
        video.videoId = 2002;
        Download done = new Download(video);
        done.mpdPath = "downloads/2002/manifest.mpd";
        done.retryCount = 2;
        PlayerActivity player = play(2002, -1);
        DownloadService.getDownloadManager().addDownload(done, null);
        try {
            ((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_settings, 0);

            assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.withText(d.activity().getWindow().getDecorView(),
                    player.getString(R.string.play_speed)) != null, 30));
            assertNull(StartDriver.withText(player.getWindow().getDecorView(), player.getString(R.string.streaming_quality_selection_title)));
        } finally {
            DownloadService.getDownloadManager().removeDownloadById(2002);
        }
    }

    /**
     * In the opening the skip button shows over the video (drawn on top, its own background at its
     * corner; the server's opening of episode 1: 60 s to 300 s); its tap moves the video to the
     * opening's end. (The viewer has turned auto skip off in the settings, and pauses, resumes and
     * pauses with the control bar's button, drawn apart from the bar's other controls.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skipButtonSkipsTheOpening() throws IOException {
        PlayerActivity player = play(1006, 102);
        SettingsPrefs.getInstance().setAutoSkipOpEd(false);
        seekTo(100_000);
        assertTrue(driver.describe(), driver.runUntil(d -> shown(R.id.skip_op_button), 30));

        View playPause = player.findViewById(R.id.view_play_pause);
        assertApart(playPause, player.findViewById(R.id.speed_button), player.findViewById(R.id.seek_bar),
                player.findViewById(R.id.label_current_time), player.findViewById(R.id.label_total_time));
        for (boolean playing : new boolean[] {false, true, false}) {
            touch(playPause);
            assertTrue(driver.runUntil(d -> exoPlayer(d).getPlayWhenReady() == playing, 30));
        }
        assertDrawnOnTop(player.findViewById(R.id.skip_op_button), player.getColor(R.color.player_skip_button_background), "player-skip-opening");
        player.findViewById(R.id.skip_op_button).performClick();

        SeekBar bar = player.findViewById(R.id.seek_bar);
        assertTrue(driver.runUntil(d -> bar.getProgress() == 300_000, 30));
        assertFalse(shown(R.id.skip_op_button));
    }

    /** Ordinary playback, with no quality selection open, is tracked as the player's own screen. */
    @Test
    public void playbackIsTrackedAsThePlayerScreen() {
        PlayerActivity player = play(2002, -1);
        assertEquals(ScreenName.PLAY_ITEM, AnalyticsTracker.resolveScreenType(player, null));
    }

    /**
     * With auto skip on (the setting's default) the skip button counts down and skips the opening
     * by itself (the viewer paused, so the video stays at the opening's end).
     */
    @Test
    public void autoSkipSkipsTheOpeningAfterItsCountdown() {
        PlayerActivity player = play(1006, 102);
        assertTrue(driver.runUntil(d -> exoPlayer(d).isPlaying(), 30));
        player.findViewById(R.id.view_play_pause).performClick();
        seekTo(100_000);

        SeekBar bar = player.findViewById(R.id.seek_bar);
        assertTrue(driver.describe(), driver.runUntil(d -> bar.getProgress() == 300_000 && !shown(R.id.skip_op_button), 30));
    }

    /**
     * A guest at a video's end sees a recommended title's details drawn over the player (their own
     * background at their corner, not the video's) until they are closed; a tap on the title, which
     * needs a sign-in: a dialog asks for it, and its button opens the sign-in page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guestTappingARecommendedTitleIsAskedToSignIn() throws IOException {
        PlayerActivity player = play(2002, -1);
        seekTo(5_399_000);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.withText(d.activity().getWindow().getDecorView(), "Mountain Kitchen") != null, 30));
        ((View) StartDriver.withText(player.getWindow().getDecorView(), "Mountain Kitchen").getParent())
                .findViewById(R.id.btn_detail).performClick();
        ViewGroup details = player.findViewById(R.id.container_recommended_item_detail_info);
        View panel = details.getChildAt(0);
        // shown, loaded, and done sliding in
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.withText(details, "Cooking with what the mountain gives.") != null
                && (panel.getAnimation() == null || panel.getAnimation().hasEnded()), 30));
        assertDrawnOnTop(details, player.getColor(R.color.background_recommended_item_layout), "player-recommended-details");
        details.findViewById(R.id.btn_close).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> !panel.isShown()
                && StartDriver.withText(d.activity().getWindow().getDecorView(), "Mountain Kitchen") != null, 30));
        ((View) StartDriver.withText(player.getWindow().getDecorView(), "Mountain Kitchen").getParent())
                .findViewById(R.id.layout_thumbnail).performClick();

        String ask = player.getString(R.string.please_login_msg);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.dialog() != null
                && ask.contentEquals(((TextView) StartDriver.dialog().findViewById(android.R.id.message)).getText()), 30));
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof LoginPageActivity, 30));
    }

    /**
     * At a film's end the recommended panel shows every title the server recommends with it: the one
     * of Piano Nights (Mountain Kitchen), both of Quiet Signal.
     */
    @Test
    public void filmEndShowsEveryRecommendedTitle() {
        PlayerActivity player = play(2003, -1);
        seekTo(2_999_000);
        assertTrue(driver.describe(), driver.runUntil(d -> recommended(player).equals("Mountain Kitchen|"), 30));
        driver.backOut();
        PlayerActivity other = play(2002, -1);
        seekTo(5_399_000);
        assertTrue(driver.describe(), driver.runUntil(d -> recommended(other).equals("Harbor Lights|Mountain Kitchen|"), 30));
    }

    /** The titles the recommended panel shows, in its order. */
    private static String recommended(PlayerActivity player) {
        View panel = (View) player.findViewById(R.id.related_item_layout_title).getParent().getParent();
        ViewGroup list = panel.findViewById(R.id.recycler_view);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.label_name);
            if (title.isShown()) {
                titles.append(title.getText()).append('|');
            }
        }
        return titles.toString();
    }

    /**
     * Leaving the app while a video plays keeps it in a picture-in-picture window, whose pause and
     * play actions reach the player.
     */
    @Test
    public void pictureInPictureWindowPausesAndPlays() throws Exception {
        PlayerActivity player = play(2002, -1);
        assertTrue(driver.runUntil(d -> exoPlayer(d).isPlaying(), 30));
        assertTrue(driver.pressHome());

        pipAction(player, PictureInPictureActionReceiver.REQ_ON_PIP_PAUSE).send();
        assertTrue(driver.runUntil(d -> !exoPlayer(d).isPlaying(), 30));
        pipAction(player, PictureInPictureActionReceiver.REQ_ON_PIP_PLAY).send();
        assertTrue(driver.runUntil(d -> exoPlayer(d).isPlaying(), 30));
    }

    /** The window's action the player handed it (each action's request code is its request). */
    private static PendingIntent pipAction(PlayerActivity player, int request) {
        return PendingIntent.getBroadcast(player, request, new Intent(PlayerActivity.ACTION_PIP_REQUEST)
                .setPackage(player.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * At a video's end the recommended panel shows what the server recommends with it: a tap on a
     * series there plays it in the same player; at that episode's end the next-episode button plays
     * the series' next episode (its card drawn apart from the panel's buttons when the phone is turned
     * sideways), and the panel stays hidden while that one plays. (Those plays need a signed-in
     * viewer, who turned auto skip off.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerPlaysARecommendedSeriesThenItsNextEpisode() {
        PlayerActivity player = play(2002, -1, true);
        SettingsPrefs.getInstance().setAutoSkipOpEd(false);
        seekTo(5_399_000);
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.withText(d.activity().getWindow().getDecorView(), "Mountain Kitchen") != null, 30));
        // the item's thumbnail, above its title
        ((View) StartDriver.withText(player.getWindow().getDecorView(), "Mountain Kitchen").getParent())
                .findViewById(R.id.layout_thumbnail).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> player.getVideoId() == 1006 && exoPlayer(d) != null
                && ((SeekBar) player.findViewById(R.id.seek_bar)).getMax() == 900_000, 30));
        assertEquals(102, player.getPlayerBundle().getInt("series_id"));

        // sideways, the next-episode card and the panel's next-episode item are drawn apart
        driver.turn("land");
        seekTo(899_000);
        String next = player.getString(R.string.watch_the_nex_episode);
        assertTrue(driver.describe(), driver.runUntil(d -> shown(R.id.next_episode_button)
                && StartDriver.withText(d.activity().getWindow().getDecorView(), next) != null, 30));
        View item = (View) StartDriver.withText(player.getWindow().getDecorView(), next).getParent();
        assertApart(player.findViewById(R.id.next_episode_button), item.findViewById(R.id.btn_watch_later), item.findViewById(R.id.btn_detail));
        // the panel's list is loaded once it is told of a change while holding items
        RecyclerView recommended = player.findViewById(R.id.recycler_view);
        boolean[] loaded = new boolean[1];
        recommended.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] |= recommended.getAdapter().getItemCount() > 0;
            }
        });
        player.findViewById(R.id.next_episode_button).performClick();

        assertTrue(driver.describe(), driver.runUntil(d -> player.getVideoId() == 1007, 30));
        assertTrue(driver.activity() == player);
        // it plays with its recommend list loaded, and the panel stays out of sight
        assertTrue(driver.describe(), driver.runUntil(d -> loaded[0] && exoPlayer(d).isPlaying(), 30));
        assertFalse(((View) recommended.getParent()).isShown());
    }

    /**
     * Upright the control bar has no 10-second buttons; turned sideways while the video plays it
     * shows them, and a tap on each moves the video 10 s on or back; turned upright again, they hide.
     */
    @Test
    public void turningThePhoneShowsTheTenSecondButtonsSideways() {
        PlayerActivity player = play(2002, -1);
        assertTrue(driver.runUntil(d -> exoPlayer(d).isPlaying(), 30));
        assertFalse(shown(R.id.view_forward10s) || shown(R.id.view_replay10s));
        driver.turn("land");
        assertTrue(driver.describe(), driver.runUntil(d -> shown(R.id.view_forward10s) && shown(R.id.view_replay10s), 30));

        player.findViewById(R.id.view_play_pause).performClick();
        seekTo(1_000_000);
        assertTrue(driver.runUntil(d -> exoPlayer(d).getCurrentPosition() == 1_000_000, 30));
        touch(player.findViewById(R.id.view_forward10s));
        assertTrue(driver.runUntil(d -> exoPlayer(d).getCurrentPosition() == 1_010_000, 30));
        touch(player.findViewById(R.id.view_replay10s));
        assertTrue(driver.runUntil(d -> exoPlayer(d).getCurrentPosition() == 1_000_000, 30));

        driver.turn("port");
        assertTrue(driver.runUntil(d -> !shown(R.id.view_forward10s) && !shown(R.id.view_replay10s), 30));
    }

    /** Leaving the player keeps how far the video was watched, and the server's play history takes it. */
    @Test
    public void leavingThePlayerSavesTheProgress() throws Exception {
        PlayerActivity player = play(2002, -1);
        assertTrue(driver.runUntil(d -> exoPlayer(d).isPlaying(), 30));
        player.findViewById(R.id.view_play_pause).performClick();
        seekTo(1_000_000);
        assertTrue(driver.runUntil(d -> exoPlayer(d).getCurrentPosition() == 1_000_000, 30));
        // the server took the play when it started, in whole seconds: only a later one is newer
        Thread.sleep(1_000);

        player.finish();

        assertTrue(driver.runUntil(d -> playedSeconds(2002) == 1000, 30));
    }

    /** Where the server's play history says the viewer left that video, in seconds (-1: not there). */
    private static long playedSeconds(int videoId) {
        try (InputStream in = new URL(BackendServer.start() + "/v2/users/me/videos/played").openStream()) {
            JSONArray videos = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getInt("video_id") == videoId) {
                    return videos.getJSONObject(i).getLong("seek_from");
                }
            }
            return -1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
