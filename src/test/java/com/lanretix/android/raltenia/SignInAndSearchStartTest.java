package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search as a user reaches it from the program's start (issue 12). */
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
