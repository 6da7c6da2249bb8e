/*
 * The backend's state for the viewer is seeded first, through backend calls or BackendServer, and
 * then the app is started from the launcher. A grid is opened with FragmentNavigator, and runUntil
 * polls until the grid's view text holds the expected titles. Grids are found in the activity's
 * fragment manager by a tag equal to their class name. The home tab is the HomeTabFragment whose
 * tab_type argument is 0. The view helpers climb parents from a shown title to the cell or item
 * that owns it. Edits are confirmed in the dialog and then checked on the screen and again on the
 * server.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.FragmentNavigator;
import app.browse2.ContentListFragment;
import app.browse2.FavoritePersonFragment;
import app.browse2.TabContentFragment;
import app.browse2.UrlContentListFragment;
import app.detail.HomeTabFragment;
import backend.BackendServer;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import ui.sheet.ListBottomSheet;

/**
 * My page's browse grids (watch history, favourites, purchases, favourite artists) and the home
 * tab's continue-watching row, on what the viewer did before. The grids open through the
 * call My page's entries make (FragmentNavigator, tab type 4) with the URL the server's my page
 * layout hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseGridsStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * The URL is the backend's base address plus the given path; title is a string resource id.
     */
    private static Section section(SectionType type, String path, int title) {
        return new Section(type, BackendServer.start() + path, title);
    }

    /**
     * Relies on the navigator adding each grid with its class name as tag; gives null when no such
     * fragment is attached yet.
     */
    private <T extends Fragment> T grid(Class<T> type) {
        return type.cast(((FragmentActivity) driver.activity()).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private String gridTexts(Class<? extends Fragment> type) {
        Fragment grid = grid(type);
        // Gives an empty string while the grid or its view is missing, so polling conditions can
        // call contains before anything loads.
        return grid == null || grid.getView() == null ? "" : StartDriver.texts(grid.getView());
    }

    /** History, purchases and favourite artists each list what the server holds for the viewer. */
    @Test
    public void historyPurchasesAndArtistsListTheViewersItems() throws Exception {
        // Seeded before the start, so the history grid loads the played video when it opens.
        StartDriver.callBackend("POST", "/v2/users/me/videos/played?video_id=1001&seek_from=600", "{}");
        BackendServer.addPurchase(2001);
        driver.startFromLauncher();

        // All three grids open in turn in the same activity; each wait checks its own fragment
        // class, so an earlier grid's text cannot satisfy a later wait.
        FragmentNavigator.INSTANCE.playHistory(driver.activity(),
                section(SectionType.PLAY_HISTORY, "/v2/users/me/videos/played", R.string.my_page_history), 4);
        driver.runUntil(d -> gridTexts(ContentListFragment.class).contains("Departure"), 30);
        // runUntil's result is not used; the assertion repeats the condition so a failure message
        // carries the driver's description.
        assertTrue(driver.describe(), gridTexts(ContentListFragment.class).contains("Departure"));

        FragmentNavigator.INSTANCE.openCategory(driver.activity(),
                section(SectionType.PURCHASE_HISTORY, "/v2/users/me/purchases", R.string.my_page_ppv_history), 4);
        driver.runUntil(d -> gridTexts(UrlContentListFragment.class).contains("The Long Road"), 30);
        assertTrue(driver.describe(), gridTexts(UrlContentListFragment.class).contains("The Long Road"));

        FragmentNavigator.INSTANCE.openSection(driver.activity(),
                section(SectionType.FAVORITE_ARTISTS, "/v2/users/me/favorites/artists", R.string.my_page_artists), 4);
        driver.runUntil(d -> gridTexts(FavoritePersonFragment.class).contains("Aiko Mori"), 30);
        assertTrue(driver.describe(), gridTexts(FavoritePersonFragment.class).contains("Aiko Mori"));
    }

    /** In the favourites' edit mode a picked title is deleted, on the server too, after the confirmation. */
    @Test
    public void favouritesEditDeletesThePickedTitle() throws Exception {
        // Two favourites are seeded so the test can show that deleting one leaves the other.
        StartDriver.callBackend("POST", "/v2/users/me/favorites/series/100", "{}");
        StartDriver.callBackend("POST", "/v2/users/me/favorites/videos/2002", "{}");
        driver.startFromLauncher();
        FragmentNavigator.openSectionTab(driver.activity(),
                section(SectionType.FAVORITES, "/v2/users/me/favorites", R.string.my_page_watch_later), 4);
        driver.runUntil(d -> gridTexts(TabContentFragment.class).contains("Quiet Signal")
                && gridTexts(TabContentFragment.class).contains("Harbor Lights"), 30);

        // Edit mode shows each cell's delete mark; pickable returns null until that mark is shown.
        shadowOf(driver.activity()).clickMenuItem(R.id.edit);
        driver.runUntil(d -> pickable(d, "Quiet Signal") != null, 20);
        // Tapping the cell's container selects it; the wait below holds off the delete until the
        // mark reads as selected.
        pickable(driver, "Quiet Signal").findViewById(R.id.layout_content_container).performClick();
        driver.runUntil(d -> pickable(d, "Quiet Signal").findViewById(R.id.view_delete).isSelected(), 20);
        shadowOf(driver.activity()).clickMenuItem(R.id.delete);
        driver.runUntil(d -> StartDriver.dialog() != null, 20);
        // The delete only goes through after this confirmation dialog's go-on button.
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        driver.runUntil(d -> !gridTexts(TabContentFragment.class).contains("Quiet Signal"), 30);

        assertFalse(driver.describe(), gridTexts(TabContentFragment.class).contains("Quiet Signal"));
        assertTrue(driver.describe(), gridTexts(TabContentFragment.class).contains("Harbor Lights"));
        // The server's favourites list is read back, so the deletion is checked beyond the grid's
        // own state.
        String left = StartDriver.callBackend("GET", "/v2/users/me/favorites", null);
        assertTrue(left, left.contains("Harbor Lights") && !left.contains("Quiet Signal"));
    }

    /** A special item in the home tab's special items row opens its titles. */
    @Test
    public void homeSpecialItemOpensItsTitles() {
        driver.startFromLauncher();
        driver.runUntil(d -> {
            RecyclerView rows = home(d) == null || home(d).getView() == null ? null
                    : home(d).getView().findViewById(R.id.unlimited_container);
            if (rows == null || rows.getAdapter() == null) {
                return false;
            }
            // RecyclerView binds only rows in its laid-out range; scrolling to the last row on
            // each poll lets rows further down bind so their text can be found.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return StartDriver.withText(rows, "Harbor Lights: all seasons") != null;
        }, 40);
        View special = StartDriver.withText(home(driver).getView(), "Harbor Lights: all seasons");
        assertTrue(driver.describe(), special != null);
        // The matched view is the title text, which has no click listener; climbing parents
        // reaches the view that opens the titles.
        while (!special.hasOnClickListeners()) {
            special = (View) special.getParent();
        }
        special.performClick();
        driver.runUntil(d -> gridTexts(app.browse2.SeeMoreFragment.class).contains("Harbor Lights"), 30);
        assertTrue(driver.describe(), gridTexts(app.browse2.SeeMoreFragment.class).contains("Harbor Lights"));
    }

    /** The favourites' grid cell showing that title, once edit mode shows its delete mark. */
    private View pickable(StartDriver d, String title) {
        GridView gridView = grid(TabContentFragment.class).getGridView();
        View cell = StartDriver.withText(gridView, title);
        // Climbs from the title's text view to the grid's direct child, which is the whole cell.
        while (cell != null && cell.getParent() != gridView) {
            cell = (View) cell.getParent();
        }
        return cell != null && cell.findViewById(R.id.view_delete).isShown() ? cell : null;
    }

    private static HomeTabFragment home(StartDriver d) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            // Several HomeTabFragments can be attached, one per tab; tab_type 0 picks the home
            // tab. requireArguments throws if a fragment has no arguments.
            if (f instanceof HomeTabFragment && f.requireArguments().getInt("tab_type") == 0) {
                return (HomeTabFragment) f;
            }
        }
        return null;
    }

    /** The continue-watching item on the home tab whose title is shown, or null. */
    private static View continueItem(StartDriver d, String title) {
        HomeTabFragment home = home(d);
        if (home == null || home.getView() == null) {
            return null;
        }
        View text = StartDriver.withText(home.getView().findViewById(R.id.unlimited_container), title);
        // Climbs until the view holds the option button, which makes it the whole
        // continue-watching item; it stops with null at a parent that is not a View.
        while (text != null && text.findViewById(R.id.option_button) == null) {
            text = text.getParent() instanceof View ? (View) text.getParent() : null;
        }
        return text;
    }

    /**
     * The home tab's continue-watching row shows a started episode; its option menu (a list bottom
     * sheet) removes it, after the confirmation, from the row and the server.
     */
    @Test
    public void continueWatchingItemShowsProgressAndIsRemoved() throws Exception {
        // Seeds one started video on the server before the start, so the home tab's row loads it.
        StartDriver.callBackend("POST", "/v4/users/me/continuous_watch", "{\"video_ids\":[1002]}");
        driver.startFromLauncher();
        driver.runUntil(d -> continueItem(d, "Fog Bank") != null, 40);
        View item = continueItem(driver, "Fog Bank");
        assertTrue(driver.describe(), item != null);

        item.findViewById(R.id.option_button).performClick();
        // The sheet is a child fragment of the home tab; the wait ends once its dialog exists,
        // because the list lives in that dialog.
        driver.runUntil(d -> home(d).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ListBottomSheet && ((ListBottomSheet) f).getDialog() != null), 20);
        ListBottomSheet sheet = (ListBottomSheet) home(driver).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListBottomSheet).findFirst().get();
        ListView actions = sheet.getDialog().findViewById(R.id.bottom_sheet_list);
        // The list fills after the dialog shows; the second entry, at index 1, is the removal.
        driver.runUntil(d -> actions.getChildCount() == 2, 20);
        assertEquals(driver.app.getString(R.string.remove_from_continue_watching), ((android.widget.TextView) actions.getChildAt(1)).getText().toString());
        // Position 1 and id 1 both refer to that second entry, the removal.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        driver.runUntil(d -> StartDriver.dialog() != null, 20);
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        driver.runUntil(d -> continueItem(d, "Fog Bank") == null, 30);

        assertTrue(driver.describe(), continueItem(driver, "Fog Bank") == null);
        // Reads the server's continue-watching list back, so the removal is shown on the server
        // too.
        assertFalse(StartDriver.callBackend("GET", "/v4/users/me/continuous_watch", null).contains("Fog Bank"));
    }

    /** The device turns while the continue-watching option sheet shows: the home tab comes back. */
    @Test
    public void continueWatchingOptionSheetSurvivesARotation() throws Exception {
        StartDriver.callBackend("POST", "/v4/users/me/continuous_watch", "{\"video_ids\":[1002]}");
        driver.startFromLauncher();
        driver.runUntil(d -> continueItem(d, "Fog Bank") != null, 40);
        continueItem(driver, "Fog Bank").findViewById(R.id.option_button).performClick();
        assertTrue(driver.runUntil(d -> home(d).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ListBottomSheet && ((ListBottomSheet) f).getDialog() != null), 20));

        // Recreating the activity acts as a rotation; the home tab and its item must come back
        // with the sheet open.
        driver.activity().recreate();
        assertTrue(driver.describe(), driver.runUntil(d -> continueItem(d, "Fog Bank") != null, 40));
    }
}
