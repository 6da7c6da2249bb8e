package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.detail.HomeTabFragment;

/** The home tab's continue-watching row shows a signed-in viewer's progress, and asks to rent an unrented film. */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingProgressStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The home tab on screen. */
    private static HomeTabFragment home(StartDriver d) {
        if (!(d.activity() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabFragment && f.isVisible() && f.requireArguments().getInt("tab_type") == 0) {
                return (HomeTabFragment) f;
            }
        }
        return null;
    }

    /** The progress bar of the shown continue-watching item with that title, or null. */
    private static ProgressBar progress(StartDriver d, String title) {
        HomeTabFragment home = home(d);
        View item = home == null ? null : StartDriver.withText(home.getView().findViewById(R.id.unlimited_container), title);
        while (item != null && item.findViewById(R.id.video_progress) == null) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        return item == null ? null : item.findViewById(R.id.video_progress);
    }

    /**
     * A started episode (720 of 1440 s watched on another device) shows half its bar once signed in;
     * a PPV film in the row that the viewer has not rented asks, on a tap, to be rented on the website.
     */
    @Test
    public void continueWatchingShowsTheWatchedPartAndAsksToRentAnUnrentedFilm() throws Exception {
        StartDriver.callBackend("POST", "/v2/users/me/videos/played?video_id=1002&seek_from=720", "{}");
        StartDriver.callBackend("POST", "/v4/users/me/continuous_watch", "{\"video_ids\":[2001,1002]}");
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");

        driver.runUntil(d -> progress(d, "Fog Bank") != null && progress(d, "Fog Bank").getProgress() > 0, 40);
        ProgressBar bar = progress(driver, "Fog Bank");
        assertTrue(driver.describe(), bar != null && bar.isShown());
        assertEquals(50, bar.getProgress());

        View card = bar;
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView row = (RecyclerView) card.getParent();
        driver.runUntil(d -> { row.scrollToPosition(1); return progress(d, "The Long Road") != null; }, 40);
        View item = progress(driver, "The Long Road");
        assertTrue(driver.describe(), item != null);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        String rentOnWebsite = driver.app.getString(R.string.require_rent_on_website_text);
        driver.runUntil(d -> rentPrompt(d) != null && StartDriver.withText(rentPrompt(d), rentOnWebsite) != null, 30);
        assertTrue(driver.describe(), rentPrompt(driver) != null && StartDriver.withText(rentPrompt(driver), rentOnWebsite) != null);
    }

    /** The view of the dialog the home tab shows, or null. */
    private static View rentPrompt(StartDriver d) {
        HomeTabFragment home = home(d);
        for (Fragment f : home == null ? List.<Fragment>of() : home.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }
}
