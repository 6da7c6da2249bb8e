/*
 * Signs a TELASA ID viewer in, runs a search, then checks that the list under the emptied search
 * field shows the searched term. Removing that entry must hide the list. The list must also stay
 * hidden after the field loses and regains focus.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in viewer's search history: kept, shown, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Test
    public void historyIsShownAndRemoved() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        SearchView search = driver.exploreSearch();
        search.setQuery("harbor", true);
        // The result title must appear before the history is checked; this wait's outcome is not
        // asserted, and the history assertion below fails instead.
        driver.runUntil(d -> StartDriver.texts(d.activity().findViewById(R.id.explore_sub_fragment)).contains("Harbor Lights"), 15);

        search.requestFocus();
        // With focus and an empty query, the list under the field is expected to hold the earlier
        // term "harbor" rather than search results.
        search.setQuery("", false);
        ListView tips = driver.activity().findViewById(R.id.list_history_or_suggestion);
        driver.runUntil(d -> tips.isShown() && StartDriver.texts(tips).contains("harbor"), 15);
        assertTrue(driver.describe() + StartDriver.texts(tips), StartDriver.texts(tips).contains("harbor"));

        // The remove control sits inside the first row view, so the click goes to that child view
        // and not to the list item itself.
        tips.getChildAt(0).findViewById(R.id.view_remove).performClick();
        driver.runUntil(d -> !tips.isShown(), 10);
        assertFalse(StartDriver.texts(tips), tips.isShown());
        search.clearFocus();
        search.requestFocus();
        // This wait is meant to run out: refocusing gives the list a chance to come back, and the
        // assertion below fails if the removed term returns.
        driver.runUntil(d -> tips.isShown(), 5);
        assertFalse("the server forgot it too", tips.isShown());
    }
}
