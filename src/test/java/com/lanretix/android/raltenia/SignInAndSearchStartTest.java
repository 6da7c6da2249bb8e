package com.lanretix.android.raltenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search as a user reaches it from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSearchStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** Taps the row of a list that shows the text. */
    private static void tapRow(View root, String text) {
        View row = StartDriver.withText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Whether the view is on the screen: shown, and no opaque view drawn after it covers it. */
    private static boolean drawn(View view) {
        Rect area = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(area)) {
            return false;
        }
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                Rect over = new Rect();
                if (above.isShown() && above.getBackground() != null
                        && above.getBackground().getOpacity() == PixelFormat.OPAQUE
                        && above.getGlobalVisibleRect(over) && over.contains(area)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The text drawn on the screen (shown and not covered). */
    private boolean onScreen(String text) {
        return drawn(StartDriver.withText(driver.activity().getWindow().getDecorView(), text));
    }

    /**
     * Explore's search as a guest: the focused empty field shows the empty view in place of the
     * genres, and closing it shows the genres again; a search's results lie alone over the genres
     * (none of them, nor the empty view, drawn through), and closing it shows the genres again.
     */
    @Test
    public void searchShowsItsResultsOrEmptyViewAloneUntilClosed() {
        driver.startFromLauncher();
        driver.activity().findViewById(R.id.tab_explore).performClick();
        driver.runUntil(d -> onScreen("Drama"), 40);
        assertTrue(driver.describe(), onScreen("Drama") && !onScreen("No related items"));

        SearchView search = driver.exploreSearch();
        driver.runUntil(d -> onScreen("No related items"), 10);
        assertTrue(StartDriver.texts(driver.activity().getWindow().getDecorView()),
                onScreen("No related items") && !onScreen("Drama"));
        driver.activity().onBackPressed();
        driver.runUntil(d -> onScreen("Drama"), 10);
        assertTrue(onScreen("Drama"));
        assertFalse(onScreen("No related items"));

        search.requestFocus();
        search.setQuery("harbor", true);
        driver.runUntil(d -> onScreen("Harbor Lights"), 15);
        assertTrue(driver.describe(), onScreen("Harbor Lights"));
        assertFalse(onScreen("Drama") || onScreen("Genres") || onScreen("No related items"));
        driver.activity().onBackPressed();
        driver.runUntil(d -> onScreen("Drama"), 10);
        assertTrue(onScreen("Drama") && !onScreen("Harbor Lights") && !onScreen("No related items"));
    }

    /**
     * Typing shows the backend's autocomplete; tapping a suggestion searches it and shows a tab per
     * kind of result (videos, artists); tapping a video opens its detail.
     */
    @Test
    public void searchSuggestsShowsTabbedResultsAndOpensADetail() {
        driver.startFromLauncher();
        SearchView search = driver.exploreSearch();

        search.setQuery("aik", false);
        ListView tips = driver.activity().findViewById(R.id.list_history_or_suggestion);
        driver.runUntil(d -> tips.isShown() && StartDriver.texts(tips).contains("Aiko Mori"), 15);
        assertTrue(driver.describe() + StartDriver.texts(tips), StartDriver.texts(tips).contains("Aiko Mori"));
        tips.performItemClick(tips.getChildAt(0), 0, 0);

        View results = driver.activity().findViewById(R.id.explore_sub_fragment);
        driver.runUntil(d -> StartDriver.texts(results).contains("Harbor Lights"), 15);
        TabLayout tabs = StartDriver.find(results, TabLayout.class);
        assertTrue(StartDriver.texts(results), tabs != null && tabs.getTabCount() >= 2);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        driver.runUntil(d -> StartDriver.withText(results, "Aiko Mori") != null, 10);
        assertTrue(StartDriver.texts(results), StartDriver.withText(results, "Aiko Mori") != null);

        tabs.getTabAt(0).select();
        driver.runUntil(d -> StartDriver.withText(results, "Harbor Lights") != null, 10);
        tapRow(results, "Harbor Lights");
        driver.runUntil(d -> d.describe().contains("Detail"), 15);
        assertTrue(driver.describe(), driver.describe().contains("Detail"));
    }

    /** A query nothing matches shows the backend's no-result recommendations. */
    @Test
    public void emptyResultShowsRecommendations() {
        driver.startFromLauncher();
        driver.exploreSearch().setQuery("zzzz", true);

        View results = driver.activity().findViewById(R.id.explore_sub_fragment);
        driver.runUntil(d -> StartDriver.texts(results).contains("Quiet Signal"), 40);
        assertTrue(driver.describe() + StartDriver.texts(results), StartDriver.texts(results).contains("Quiet Signal"));
        assertTrue(StartDriver.texts(results), StartDriver.texts(results).contains("Harbor Lights"));
    }
}
