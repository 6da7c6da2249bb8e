package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import com.brivalor.video.KVApp;
import io.repro.android.Repro;

/**
 * The video/series detail as a user reaches it from the started main screen (a home row), on the
 * backend's data. The signed-in test runs last: a sign-in outlives its test in the JVM.
 * On a phone's height, where the detail's picture at the top leaves its first rows in view.
 */
@Config(qualifiers = "h640dp")
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoDetailFromStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The detail page on top of the main screen, once it has its view. */
    private static VideoContainerDetailFragmentV2 detail(StartDriver d) {
        if (!(d.activity() instanceof FragmentActivity)) {
            return null;
        }
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            top = f;
        }
        return top instanceof VideoContainerDetailFragmentV2 && top.getView() != null
                ? (VideoContainerDetailFragmentV2) top : null;
    }

    /** A shown text in the detail page or in a dialog it opened. */
    private static TextView text(StartDriver d, String text) {
        VideoContainerDetailFragmentV2 detail = detail(d);
        if (detail == null) {
            return null;
        }
        TextView found = StartDriver.withText(detail.getView(), text);
        for (Fragment child : detail.getChildFragmentManager().getFragments()) {
            if (found == null && child.getView() != null) {
                found = StartDriver.withText(child.getView(), text);
            }
        }
        return found;
    }

    /** A home row's card with that text, as a user taps it (the card's view that takes the tap). */
    private static View homeCard(StartDriver d, String text) {
        View view = StartDriver.withText(d.activity().getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The user scrolls the detail page to that row (2: the casts, 3: the season filter; the last: episodes); true. */
    private static boolean scrollTo(StartDriver d, int row) {
        RecyclerView list = detail(d).getView().findViewById(R.id.detail_page_container);
        list.scrollToPosition(row < 0 ? list.getAdapter().getItemCount() - 1 : row);
        return true;
    }

    /** The user taps a home row's series card and its detail shows. */
    private void openFromHome(String title) {
        driver.runUntil(d -> homeCard(d, title) != null, 60);
        homeCard(driver, title).performClick();
        driver.runUntil(d -> text(d, "Episodes: 3") != null, 30);
        assertTrue(driver.describe(), text(driver, "Episodes: 3") != null);
    }

    private static String favourites() {
        return get("/v2/users/me/favorites");
    }

    private static String get(String path) {
        try (InputStream in = new URL(BackendServer.start() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a progress bar under the view shows that percentage. */
    private static boolean showsProgress(View view, int percent) {
        if (view instanceof ProgressBar && view.isShown() && ((ProgressBar) view).getProgress() == percent) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsProgress(((ViewGroup) view).getChildAt(i), percent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opening a series' detail records its screen view: GA's series detail screen, Repro's detail event with the series. */
    @Test
    public void openedDetailRecordsItsScreenView() {
        int before = Repro.getTrackedEvents().size();
        driver.startFromLauncher();
        openFromHome("Harbor Lights");
        assertTrue(driver.runUntil(d -> ((KVApp) d.app).getGaTracker().getHits().stream()
                .anyMatch(hit -> "screenview".equals(hit.get("&t")) && "series_detail_view".equals(hit.get("&cd"))), 10));
        assertTrue(driver.runUntil(d -> Repro.getTrackedEvents().subList(before, Repro.getTrackedEvents().size()).stream()
                .anyMatch(e -> e.name.equals("【画面】作品詳細") && e.properties.containsValue("Harbor Lights")), 10));
    }

    /**
     * A home row's series opens its detail: the series' title, its episode count and episodes from
     * the server with the watch progress the server keeps (episode 2 half watched), the key button; a
     * guest's tap on it opens the login page (not the player, nor a licence dialog).
     */
    @Test
    public void homeRowOpensSeriesDetail() throws Exception {
        HttpURLConnection played = (HttpURLConnection) new URL(BackendServer.start()
                + "/v2/users/me/videos/played?video_id=1002&seek_from=720").openConnection();
        played.setRequestMethod("POST");
        assertEquals(200, played.getResponseCode());
        driver.startFromLauncher();
        driver.runUntil(d -> homeCard(d, "Harbor Lights") != null, 60);
        homeCard(driver, "Harbor Lights").performClick();
        driver.runUntil(d -> text(d, "Episodes: 3") != null, 30);
        assertTrue(driver.describe(), text(driver, "Episodes: 3") != null);
        assertEquals("Harbor Lights", detail(driver).getTitle());

        driver.runUntil(d -> scrollTo(d, -1) && (text(d, "Fog Bank") != null || text(d, "Episode 2") != null), 30);
        assertTrue(driver.describe(), text(driver, "Fog Bank") != null || text(driver, "Episode 2") != null);
        assertTrue(showsProgress(detail(driver).getView(), 50));

        RecyclerView list = detail(driver).getView().findViewById(R.id.detail_page_container);
        list.scrollToPosition(0);
        driver.runUntil(d -> d.activity().findViewById(R.id.layout_key_button) != null
                && d.activity().findViewById(R.id.layout_key_button).hasOnClickListeners(), 5);
        detail(driver).getView().findViewById(R.id.layout_key_button).performClick();
        driver.runUntil(d -> d.activity() instanceof LoginPageActivity, 15);
        assertTrue(driver.describe(), driver.activity() instanceof LoginPageActivity && StartDriver.dialog() == null);
    }

    /** The view that takes a tap on that shown text (the text or a row around it), or null. */
    private static View tappable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * The season filter of a series opened from a home row opens the season picker, its seasons rows
     * of a finger's height inset like its title (season-picker.png); picking season 2 opens that
     * season's detail from the server, its one episode counted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void seasonPickerOpensTheOtherSeason() throws Exception {
        driver.startFromLauncher();
        openFromHome("Harbor Lights");
        driver.runUntil(d -> detail(d) != null && scrollTo(d, 3) && tappable(text(d, "Season 1")) != null, 30);
        assertTrue(driver.describe() + StartDriver.texts(detail(driver).getView()), tappable(text(driver, "Season 1")) != null);
        tappable(text(driver, "Season 1")).performClick();
        driver.runUntil(d -> tappable(text(d, "Season 2")) != null, 20);
        assertTrue(driver.describe(), tappable(text(driver, "Season 2")) != null);
        View row = tappable(text(driver, "Season 2"));
        RecyclerView seasons = (RecyclerView) row.getParent();
        driver.runUntil(d -> !seasons.isAnimating(), 10);
        driver.screenshot("season-picker");
        // Each season is a finger's height, its name centred in it and inset like the picker's title.
        TextView name = text(driver, "Season 2");
        TextView title = ((View) seasons.getParent()).findViewById(R.id.text_season_series_title);
        assertTrue("row " + row.getHeight() + "px", row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        assertEquals(row.getHeight() / 2, name.getTop() + name.getHeight() / 2, 1);
        assertEquals(title.getLeft() + title.getPaddingLeft(), seasons.getLeft() + row.getLeft() + name.getLeft());
        tappable(text(driver, "Season 2")).performClick();

        driver.runUntil(d -> text(d, "Episodes: 1") != null, 30);
        assertEquals(101, detail(driver).requireArguments().getInt("series_id"));
        assertTrue(driver.describe(), text(driver, "Episodes: 1") != null);
    }

    /**
     * A signed-in viewer's favourite tap puts the series on the server's list, a second tap takes it
     * off; the same for an artist of its cast, on the artist's page; once the viewer subscribes,
     * the series' key button plays it, and the episode left at its half shows so on the detail.
     */
    @Test
    public void signedInFavouriteGoesOnAndOffTheServer() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        openFromHome("Harbor Lights");
        driver.runUntil(d -> detail(d) != null && scrollTo(d, 0) && detail(d).getView().findViewById(R.id.layout_watch_later) != null
                && detail(d).getView().findViewById(R.id.layout_watch_later).hasOnClickListeners(), 20);

        detail(driver).getView().findViewById(R.id.layout_watch_later).performClick();
        driver.runUntil(d -> favourites().contains("Harbor Lights"), 10);
        assertTrue(favourites().contains("Harbor Lights"));
        assertTrue(driver.describe(), text(driver, "Saved") != null);

        detail(driver).getView().findViewById(R.id.layout_watch_later).performClick();
        driver.runUntil(d -> !favourites().contains("Harbor Lights"), 10);
        assertFalse(favourites().contains("Harbor Lights"));

        driver.runUntil(d -> scrollTo(d, 2) && tappable(text(d, "Ken Sato")) != null, 30);
        tappable(text(driver, "Ken Sato")).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.label_subscribe) != null
                && d.activity().findViewById(R.id.label_subscribe).isShown(), 30);
        View favourite = driver.activity().findViewById(R.id.label_subscribe);
        favourite.performClick();
        driver.runUntil(d -> get("/v3/users/me/favorites/artists").contains("Ken Sato"), 10);
        assertTrue(get("/v3/users/me/favorites/artists").contains("Ken Sato"));
        favourite.performClick();
        driver.runUntil(d -> !get("/v3/users/me/favorites/artists").contains("Ken Sato"), 10);
        assertFalse(get("/v3/users/me/favorites/artists").contains("Ken Sato"));

        // once subscribed, the series' key button plays it
        BackendServer.setSubscribed(true);
        ((FragmentActivity) driver.activity()).getOnBackPressedDispatcher().onBackPressed();   // the artist's page
        driver.runUntil(d -> detail(d) != null, 30);
        ((FragmentActivity) driver.activity()).getOnBackPressedDispatcher().onBackPressed();   // the series' detail
        driver.runUntil(d -> detail(d) == null, 30);
        openFromHome("Harbor Lights");
        String resume = driver.app.getString(R.string.action_button_resume);
        assertTrue(driver.describe(), text(driver, resume) == null);
        driver.runUntil(d -> detail(d).getView().findViewById(R.id.layout_key_button).hasOnClickListeners(), 30);
        detail(driver).getView().findViewById(R.id.layout_key_button).performClick();
        // playing, with the episode's length on the seek bar
        assertTrue(driver.describe(), driver.runUntil(d -> player(d) != null && player(d).isPlaying()
                && ((SeekBar) d.activity().findViewById(R.id.seek_bar)).getMax() == player(d).getDuration(), 30));

        // left at its half, the episode shows half watched and the key button resumes it
        driver.activity().findViewById(R.id.view_play_pause).performClick();
        SeekBar bar = driver.activity().findViewById(R.id.seek_bar);
        bar.setProgress(720_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(driver.runUntil(d -> player(d).getCurrentPosition() == 720_000, 30));
        // the server took the play when it started, in whole seconds: only a later one is newer
        Thread.sleep(1_000);
        driver.activity().finish();   // what back does on a device (Robolectric's back skips the player's finish)
        driver.runUntil(d -> detail(d) != null && scrollTo(d, 0) && text(d, resume) != null, 60);
        assertTrue(driver.describe(), text(driver, resume) != null);
        driver.runUntil(d -> scrollTo(d, -1) && showsProgress(detail(d).getView(), 50), 30);
        assertTrue(driver.describe(), showsProgress(detail(driver).getView(), 50));
    }

    /** The video player the player screen shows, or null. */
    private static Player player(StartDriver d) {
        PlayerView view = d.activity() instanceof PlayerActivity
                ? StartDriver.find(d.activity().getWindow().getDecorView(), PlayerView.class) : null;
        return view != null ? view.getPlayer() : null;
    }
}
