/*
 * Seeds the server's continue-watching list with two videos, signs in, and drives the home row's
 * "see more" list through one long test: it opens the list from the row header, checks the rent
 * prompt for the unrented film, deletes that film in edit mode, and opens the other film's detail.
 * The helpers find the visible SeeMoreFragment and walk the view tree up from a matching text to
 * the view that takes the tap. Each step waits with runUntil before it asserts, so later steps
 * rely on the state the earlier ones left.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;
import com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreFragment;
import backend.BackendServer;

/** The home tab's continue-watching "see more" lists the viewer's continue-watching items. */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingSeeMoreStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * Gives the first visible SeeMoreFragment among the activity's top-level fragments, or null.
     * The current activity must be a FragmentActivity, or the cast throws.
     */
    private static SeeMoreFragment shown(StartDriver d) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SeeMoreFragment && f.isVisible()) {
                return (SeeMoreFragment) f;
            }
        }
        return null;
    }

    /** The shown view with that text in the list, walked up to the part that takes a tap. */
    private static View tappable(StartDriver d, String text) {
        SeeMoreFragment list = shown(d);
        View view = list == null ? null : StartDriver.withText(list.getView(), text);
        // Climbs parent by parent until a view has a click listener. The result is null if the
        // root is reached first, and the text view itself if it takes taps.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * Fetches the server's current continue-watching list by a plain GET and reads the whole body
     * as UTF-8, so the test can match ids in the raw JSON.
     */
    private static String serverList() throws IOException {
        return new String(new URL(BackendServer.start() + "/v4/users/me/continuous_watch").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /**
     * The row's "see more" lists the viewer's continue-watching items under the row's title; an
     * unrented film's thumbnail asks to rent it on the website; in edit mode a selected item is
     * removed from the list and on the server; an item's name opens its detail.
     */
    @Test
    public void seeMoreListsRemovesAndOpensContinueWatchingItems() throws Exception {
        // Puts video ids 2001 and 1002 on the server before launch, so the home row loads both
        // after sign-in.
        StartDriver.callBackend("POST", "/v4/users/me/continuous_watch", "{\"video_ids\":[2001,1002]}");
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");

        String rowTitle = driver.app.getString(R.string.continue_watching_title);
        driver.runUntil(d -> StartDriver.withText(d.activity().findViewById(R.id.unlimited_container), rowTitle) != null, 40);
        View header = StartDriver.withText(driver.activity().findViewById(R.id.unlimited_container), rowTitle);
        assertTrue(driver.describe(), header != null);
        // The header_container ancestor opens "see more" when tapped. The loop assumes it is an
        // ancestor of the title label.
        while (header.getId() != R.id.header_container) {
            header = (View) header.getParent();
        }
        header.performClick();
        // Both items and the action bar title can arrive separately, so the wait covers all three
        // before the asserts.
        driver.runUntil(d -> tappable(d, "Fog Bank") != null && tappable(d, "The Long Road") != null
                && "Continue watching".equals(String.valueOf(((AppCompatActivity) d.activity()).getSupportActionBar().getTitle())), 40);
        assertTrue(driver.describe(), tappable(driver, "Fog Bank") != null && tappable(driver, "The Long Road") != null);
        assertEquals("Continue watching", String.valueOf(((AppCompatActivity) driver.activity()).getSupportActionBar().getTitle()));

        View card = tappable(driver, "The Long Road");
        // Climbs to the card that holds the thumbnail. Tapping the thumbnail brings up the rent
        // prompt, while tapping the name opens the detail, as in the last step.
        while (card.findViewById(R.id.view_thumbnail_card) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.view_thumbnail_card).performClick();
        String rentOnWebsite = driver.app.getString(R.string.require_rent_on_website_text);
        driver.runUntil(d -> rentPrompt(d) != null && StartDriver.withText(rentPrompt(d).getDialog().getWindow().getDecorView(), rentOnWebsite) != null, 30);
        assertTrue(driver.describe(), rentPrompt(driver) != null);
        // Waits until no prompt is showing before entering edit mode.
        rentPrompt(driver).dismiss();
        driver.runUntil(d -> rentPrompt(d) == null, 10);

        shadowOf(driver.activity()).clickMenuItem(R.id.edit);
        driver.runUntil(d -> deleteMarkShown(d), 30);
        // In edit mode a tap selects the row. The delete menu item then asks for confirmation, and
        // goOnButton confirms it.
        tappable(driver, "The Long Road").performClick();
        shadowOf(driver.activity()).clickMenuItem(R.id.delete);
        driver.runUntil(d -> StartDriver.dialog() != null, 20);
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        // Waits until the row is gone and the delete marks are hidden, which means edit mode has
        // ended.
        driver.runUntil(d -> tappable(d, "The Long Road") == null && !deleteMarkShown(d), 30);
        assertTrue(driver.describe(), tappable(driver, "The Long Road") == null && tappable(driver, "Fog Bank") != null);
        // The server has dropped 2001 and kept 1002. The body is the failure message.
        assertTrue(serverList(), !serverList().contains("\"id\":2001") && serverList().contains("\"id\":1002"));

        // Outside edit mode, tapping the item opens its detail as the last fragment in the
        // activity's manager.
        tappable(driver, "Fog Bank").performClick();
        driver.runUntil(d -> top(d) instanceof VideoContainerDetailFragmentV2 && top(d).getView() != null, 40);
        assertTrue(driver.describe(), top(driver) instanceof VideoContainerDetailFragmentV2);
    }

    /** Whether the list shows its rows' delete marks (edit mode). */
    private static boolean deleteMarkShown(StartDriver d) {
        SeeMoreFragment list = shown(d);
        // findViewById gives the first view_delete in the list. isShown holds only if it and every
        // ancestor are visible.
        View mark = list == null ? null : list.getView().findViewById(R.id.view_delete);
        return mark != null && mark.isShown();
    }

    /** The rent prompt the list shows, or null. */
    private static DialogFragment rentPrompt(StartDriver d) {
        SeeMoreFragment list = shown(d);
        // Uses an empty list when no "see more" is shown. Only the list's child fragments are
        // searched.
        for (Fragment f : list == null ? List.<Fragment>of() : list.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The last fragment in the activity's manager, or null when there is none.
     */
    private static Fragment top(StartDriver d) {
        List<Fragment> shown = ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}
