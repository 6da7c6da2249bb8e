package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * What a user does on a video or series detail opened from a home row of the started main screen: the
 * share sheet, the long synopsis, related titles, the trailer and the rent key button. The signed-in test runs last: a sign-in outlives its test in the JVM.
 * On a phone's height, where the detail's picture at the top leaves its first rows in view.
 */
@Config(qualifiers = "h640dp")
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoDetailActionsStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The detail page on screen (the last one opened that has its view). */
    private static VideoContainerDetailFragmentV2 detail(StartDriver d) {
        VideoContainerDetailFragmentV2 detail = null;
        if (d.activity() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
                if (f instanceof VideoContainerDetailFragmentV2 && f.getView() != null) {
                    detail = (VideoContainerDetailFragmentV2) f;
                }
            }
        }
        return detail;
    }

    /** The roots the user sees: the window, each dialog fragment's view and the dialog on top. */
    private static List<View> screens(StartDriver d) {
        List<View> roots = new ArrayList<>();
        roots.add(d.activity().getWindow().getDecorView());
        if (d.activity() instanceof FragmentActivity) {
            addDialogs(((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments(), roots);
        }
        Dialog dialog = StartDriver.dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private static void addDialogs(List<Fragment> fragments, List<View> roots) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
            addDialogs(f.getChildFragmentManager().getFragments(), roots);
        }
    }

    /** The shown view with that text, or the view around it that takes a tap when tappable; or null. */
    private static View shown(StartDriver d, String text, boolean tappable) {
        for (View root : screens(d)) {
            View view = StartDriver.withText(root, text);
            while (tappable && view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The user scrolls the detail page to that row (-1: the last); true. */
    private static boolean scrollTo(StartDriver d, int row) {
        RecyclerView list = detail(d).getView().findViewById(R.id.detail_page_container);
        list.scrollToPosition(row < 0 ? list.getAdapter().getItemCount() - 1 : row);
        return true;
    }

    private int sideways;

    /**
     * The card of that title on the home tab (the view that takes its tap), or null; while it is not
     * there, the user scrolls the home rows sideways one card further.
     */
    private View homeCard(StartDriver d, String title) {
        View card = detail(d) == null ? shown(d, title, true) : null;
        if (card == null && detail(d) == null) {
            sideways++;
            scrollRows(d.activity().getWindow().getDecorView());
        }
        return card;
    }

    private void scrollRows(View view) {
        // a row of cards, not the tab pager (a ViewPager2's own list)
        if (view instanceof RecyclerView && !(view.getParent() instanceof ViewPager2) && ((RecyclerView) view).getLayoutManager() != null
                && ((RecyclerView) view).getLayoutManager().canScrollHorizontally() && view.isShown()) {
            ((RecyclerView) view).scrollToPosition(sideways % Math.max(1, ((RecyclerView) view).getAdapter().getItemCount()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The user taps the home tab's card of that title and waits for the detail to show that text. */
    private void openFromHome(String title, String text) {
        driver.runUntil(d -> homeCard(d, title) != null, 60);
        assertTrue(driver.describe() + driver.visited, homeCard(driver, title) != null);
        homeCard(driver, title).performClick();
        driver.runUntil(d -> detail(d) != null && StartDriver.withText(detail(d).getView(), text) != null, 30);
        assertTrue(driver.describe() + (detail(driver) == null ? "" : StartDriver.texts(detail(driver).getView())),
                detail(driver) != null && StartDriver.withText(detail(driver).getView(), text) != null);
    }

    /** Taps the view of the detail page with that id, once it is shown (on the first rows) and takes a tap. */
    private void tapOnDetail(int id) {
        driver.runUntil(d -> detail(d) != null && scrollTo(d, 0) && detail(d).getView().findViewById(id) != null
                && detail(d).getView().findViewById(id).isShown() && detail(d).getView().findViewById(id).hasOnClickListeners(), 30);
        detail(driver).getView().findViewById(id).performClick();
    }

    /** Waits for a tappable text on screen and taps it. */
    private void tap(String text) {
        driver.runUntil(d -> shown(d, text, true) != null, 30);
        assertTrue(driver.describe() + " has no " + text, shown(driver, text, true) != null);
        shown(driver, text, true).performClick();
    }

    /** The share button opens the share sheet; its "copy URL" puts the series' link on the clipboard. */
    @Test
    public void aShareSheetCopiesTheSeriesLink() {
        driver.startFromLauncher();
        openFromHome("Harbor Lights", "Episodes: 3");
        tapOnDetail(R.id.layout_share);
        tap(driver.app.getString(R.string.action_copy_url));

        ClipboardManager clipboard = driver.app.getSystemService(ClipboardManager.class);
        driver.runUntil(d -> clipboard.hasPrimaryClip(), 20);
        assertEquals(BackendServer.start() + "/share/series/100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The synopsis' "see more" loads the long synopsis from the server and shows it. */
    @Test
    public void bSynopsisOpensTheLongSynopsis() {
        driver.startFromLauncher();
        openFromHome("Harbor Lights", "Episodes: 3");
        driver.runUntil(d -> scrollTo(d, 1) && shown(d, "A ferry captain keeps a small island town connected.", true) != null, 30);
        shown(driver, "A ferry captain keeps a small island town connected.", true).performClick();

        String longSynopsis = "A ferry captain keeps a small island town connected through storms, festivals and farewells.";
        driver.runUntil(d -> scrollTo(d, 1) && shown(d, longSynopsis, false) != null, 30);
        assertTrue(driver.describe(), shown(driver, longSynopsis, false) != null);
    }

    /** A related title's card on the detail page (the view that takes its tap), or null. */
    private static View relatedCard(StartDriver d, String title) {
        View view = detail(d) == null ? null : StartDriver.withText(detail(d).getView(), title);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** A video's detail lists related titles from the server; a tap opens that title's detail. */
    @Test
    public void cRelatedTitleOpensItsDetail() {
        driver.startFromLauncher();
        openFromHome("Quiet Signal", "The last lighthouse keepers of the north coast.");
        driver.runUntil(d -> scrollTo(d, -1) && relatedCard(d, "Harbor Lights") != null, 30);
        assertTrue(driver.describe(), relatedCard(driver, "Harbor Lights") != null);
        relatedCard(driver, "Harbor Lights").performClick();

        driver.runUntil(d -> detail(d) != null && StartDriver.withText(detail(d).getView(), "Episodes: 3") != null, 30);
        assertTrue(driver.describe(), StartDriver.withText(detail(driver).getView(), "Episodes: 3") != null);
    }

    /** The user goes back from the page on top (the detail) to the main screen. */
    private void back() {
        ((MainActivity) driver.activity()).getOnBackPressedDispatcher().onBackPressed();
        driver.runUntil(d -> d.activity() instanceof MainActivity && detail(d) == null, 30);
    }

    /** Taps the detail's key button, waits for the prompt saying that text and closes it. */
    private void keyButtonAsks(String text) {
        tapOnDetail(R.id.layout_key_button);
        driver.runUntil(d -> shown(d, text, false) != null, 30);
        assertTrue(driver.describe(), shown(driver, text, false) != null);
        for (View root : screens(driver)) {
            if (root.findViewById(R.id.require_action_dialog_close_button) != null) {
                root.findViewById(R.id.require_action_dialog_close_button).performClick();
            }
        }
        driver.runUntil(d -> shown(d, text, false) == null, 20);
    }

    /**
     * A signed-in viewer without a subscription: the PPV title not rented gets the rent key button,
     * which asks to rent on the website; the subscription series shows its age rating in the
     * metadata line and its key button asks to subscribe on the website; a video's preview button
     * plays its trailer.
     */
    @Test
    public void zSignedInKeyButtonAsksToRentOrSubscribeAndThePreviewPlaysTheTrailer() throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        openFromHome("The Long Road", driver.app.getString(R.string.action_button_rental));
        keyButtonAsks(driver.app.getString(R.string.require_rent_on_website_text));

        back();
        openFromHome("Harbor Lights", "Episodes: 3");
        driver.runUntil(d -> scrollTo(d, 0) && metadata(d).endsWith("PG12"), 30);
        assertTrue(metadata(driver), metadata(driver).endsWith("PG12"));
        keyButtonAsks(driver.app.getString(R.string.require_subscription_on_website_text));

        back();
        openFromHome("Quiet Signal", "The last lighthouse keepers of the north coast.");
        tapOnDetail(R.id.layout_preview);
        driver.runUntil(d -> d.activity() instanceof PlayerActivity, 30);
        assertTrue(driver.describe(), driver.activity() instanceof PlayerActivity);
        assertTrue(((PlayerActivity) driver.activity()).getPlayerBundle().getBoolean("play_trailer"));
    }

    /** The detail's metadata line (date, length, rating), or "". */
    private static String metadata(StartDriver d) {
        View meta = detail(d) == null ? null : detail(d).getView().findViewById(R.id.video_meta);
        return meta instanceof TextView ? ((TextView) meta).getText().toString() : "";
    }
}
