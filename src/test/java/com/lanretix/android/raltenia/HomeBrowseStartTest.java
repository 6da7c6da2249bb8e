/*
 * Robolectric tests that start the app from the launcher through StartDriver and reach home's "See
 * more" list, Explore's genre list, the genre catalog pager and its filter sheet. Each step finds
 * a view by its text, walks up to the view that takes the tap, clicks it, then lets
 * driver.runUntil run the app until a condition holds. The server's data decides which titles and
 * genres appear. Failed assertions print screen() so the message shows what was on screen.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.catalog2.CatalogAdapter;
import app.content.ui.GenreContainerFragment;
import app.browse2.SeeMoreFragment;
import com.brivalor.video.library.objects.content.Catalog;
import ui.sheet.GenreFilterBottomSheet;

/** See more, Explore, browse grids and onboarding as a user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowseStartTest {
    /**
     * JUnit makes a new test instance, and so a new driver, for each test method.
     */
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * Only the activity's own fragments are searched, not child fragments; the first visible one
     * of that type wins, and null means none is shown yet.
     */
    private static <T extends Fragment> T shown(StartDriver d, Class<T> type) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Joins the driver's description with every text on the current window.
     */
    private String screen() {
        return driver.describe() + "\n" + StartDriver.texts(driver.activity().getWindow().getDecorView());
    }

    /** "See more" on a home row opens that row's full list, loaded from the server. */
    @Test
    public void seeMoreOnAHomeSectionOpensItsFullList() {
        driver.startFromLauncher();
        driver.runUntil(d -> StartDriver.withText(d.activity().findViewById(R.id.unlimited_container), "New Arrivals") != null, 40);
        View header = StartDriver.withText(driver.activity().findViewById(R.id.unlimited_container), "New Arrivals");
        assertTrue(screen(), header != null);
        // The row's click listener sits on the header container, not on the title label, so the
        // label is walked up to it.
        while (header.getId() != R.id.header_container) {
            header = (View) header.getParent();
        }

        header.performClick();
        // The fragment shows before its list arrives from the server, so the wait also needs one
        // of its titles.
        driver.runUntil(d -> shown(d, SeeMoreFragment.class) != null
                && StartDriver.texts(shown(d, SeeMoreFragment.class).getView()).contains("The Long Road"), 40);

        SeeMoreFragment list = shown(driver, SeeMoreFragment.class);
        assertTrue(screen(), list != null && StartDriver.texts(list.getView()).contains("Mountain Kitchen")
                && StartDriver.texts(list.getView()).contains("The Long Road"));
    }

    /**
     * Explore shows the server's genres; a genre opens the catalog pager on its own tab with that
     * genre's titles, and the toolbar's filter button opens the filter sheet.
     */
    @Test
    public void exploreGenreOpensItsCatalogPager() {
        driver.startFromLauncher();
        driver.activity().findViewById(R.id.tab_explore).performClick();
        driver.runUntil(d -> StartDriver.texts(d.activity().findViewById(R.id.explore_genre_list)).contains("Documentary"), 40);
        View genre = StartDriver.withText(driver.activity().findViewById(R.id.explore_genre_list), "Documentary");
        assertTrue(screen(), genre != null);
        // The item view that takes the click is the RecyclerView's direct child, so the walk stops
        // just below the RecyclerView.
        while (!(genre.getParent() instanceof RecyclerView)) {
            genre = (View) genre.getParent();
        }
        genre.performClick();
        driver.runUntil(d -> shown(d, GenreContainerFragment.class) != null
                && StartDriver.texts(shown(d, GenreContainerFragment.class).getView()).contains("Mountain Kitchen"), 40);
        GenreContainerFragment pager = shown(driver, GenreContainerFragment.class);
        assertTrue(screen(), pager != null);
        // The pager opens on page index 1 for this genre, not on its first page.
        assertEquals(1, ((ViewPager2) pager.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(screen(), StartDriver.texts(pager.getView()).contains("Mountain Kitchen"));

        assertTrue(screen(), shadowOf(driver.activity()).getOptionsMenu().findItem(R.id.genre_filter).isVisible());
        shadowOf(driver.activity()).clickMenuItem(R.id.genre_filter);
        // The sheet is added to the pager's child fragment manager under the sheet's tag, so it is
        // looked up there and not in the activity.
        driver.runUntil(d -> pager.getChildFragmentManager().findFragmentByTag(GenreFilterBottomSheet.Companion.getTag()) != null, 20);
        assertTrue(screen(), pager.getChildFragmentManager().findFragmentByTag(GenreFilterBottomSheet.Companion.getTag()) != null);

        // Back (the sheet, then the genre's titles) shows the genres again, not the search's empty view.
        ((DialogFragment) pager.getChildFragmentManager().findFragmentByTag(GenreFilterBottomSheet.Companion.getTag()))
                .requireDialog().onBackPressed();
        // Back goes to the activity only once the sheet's dialog is gone; otherwise it could reach
        // the sheet again.
        driver.runUntil(d -> StartDriver.dialog() == null, 10);
        driver.activity().onBackPressed();
        View genres = driver.activity().findViewById(R.id.explore_genre_list);
        driver.runUntil(d -> shown(d, GenreContainerFragment.class) == null && StartDriver.withText(genres, "Drama") != null, 20);
        assertTrue(screen(), shown(driver, GenreContainerFragment.class) == null && StartDriver.withText(genres, "Drama") != null);
        // The search's empty view reads "No related items"; it must not show once the genres are
        // back.
        assertTrue(screen(), StartDriver.withText(driver.activity().getWindow().getDecorView(), "No related items") == null);
    }

    /** Explore's genre grid, scrolled down a long list, scrolls on once a shorter list replaces it. */
    @Test
    public void exploreGenresScrollAfterAShorterListReplacesALongOne() {
        driver.startFromLauncher();
        driver.activity().findViewById(R.id.tab_explore).performClick();
        driver.runUntil(d -> StartDriver.texts(d.activity().findViewById(R.id.explore_genre_list)).contains("Documentary"), 40);
        RecyclerView genres = driver.activity().findViewById(R.id.explore_genre_list);
        CatalogAdapter adapter = (CatalogAdapter) genres.getAdapter();
        // The server's genres are repeated 20 times, so with 5 genres the list holds 100 items and
        // the scroll goes to index 99.
        List<Catalog> shown = adapter.getCatalogs();
        List<Catalog> many = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            many.addAll(shown);
        }
        adapter.setCatalogs(many);
        genres.scrollToPosition(many.size() - 1);
        // Waiting until the last item is bound ensures the grid has really scrolled far down
        // before the list shrinks.
        driver.runUntil(d -> genres.findViewHolderForAdapterPosition(many.size() - 1) != null, 10);

        // The short list replaces the long one while the grid is still scrolled far down; the
        // upward scrollBy must then work.
        adapter.setCatalogs(shown);
        genres.scrollBy(0, -200);
        // Every genre of the short list is laid out as a child only when the grid has left its old
        // offset.
        driver.runUntil(d -> genres.getChildCount() == shown.size(), 10);
        assertEquals(shown.size(), genres.getChildCount());
    }
}
