package com.lanretix.android.raltenia;

import static com.lanretix.android.raltenia.StartDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.coldstart.view.ColdStartActivity;
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import app.browse2.GridContentFragment;
import app.browse2.SeeMoreFragment;
import app.lorvivel.FreemiumTabFragment;
import backend.BackendServer;

/**
 * The free (freemium) tab's special items and their grid, and onboarding reached again from My
 * page. The signed-in test runs last (names in order): the sign-in outlasts its test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FreeTabAndMyPageOnboardingStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    private static <T extends Fragment> T shown(StartDriver d, Class<T> type) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The shown view with that text on the shown fragment of that type, walked up to what takes the tap. */
    private static View tappable(StartDriver d, Class<? extends Fragment> type, String text) {
        Fragment f = shown(d, type);
        View view = f == null || f.getView() == null ? null : withText(f.getView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The free tab's special items row opens their grid, and a special item there opens its titles, paged. */
    @Test
    public void freeTabSpecialItemsOpenTheirGridAndAnItemsTitles() {
        BackendServer.addTab("free", "Free", "freemium");
        BackendServer.addToItemGroup(1, "video:2001", 38);
        driver.startFromLauncher();
        driver.activity().findViewById(R.id.tab_freemium).performClick();
        driver.runUntil(d -> tappable(d, FreemiumTabFragment.class, "Specials") != null, 40);
        tappable(driver, FreemiumTabFragment.class, "Specials").performClick();

        driver.runUntil(d -> tappable(d, GridContentFragment.class, "Harbor Lights: all seasons") != null, 40);
        tappable(driver, GridContentFragment.class, "Harbor Lights: all seasons").performClick();

        driver.runUntil(d -> tappable(d, SeeMoreFragment.class, "Harbor Lights") != null, 40);
        // The group's 40 titles come 36 a page: scrolling to the grid's end loads the rest.
        driver.runUntil(d -> {
            GridView grid = shown(d, SeeMoreFragment.class).getGridView();
            grid.setSelection(grid.getCount() - 1);
            return shown(d, SeeMoreFragment.class).getItems().size() == 40;
        }, 40);
        assertEquals(40, shown(driver, SeeMoreFragment.class).getItems().size());
    }

    /** A link to the server's "free" tab shows its grid (type 2), and a title from there opens its detail. */
    @Test
    public void freeGridTabFromALinkShowsItsGridAndOpensADetail() {
        BackendServer.addTab("grid", "Grid", "free", "/v4/special_items");
        driver.startFromLauncher();
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://tab/free")));
        driver.runUntil(d -> tappable(d, GridContentFragment.class, "Harbor Lights: all seasons") != null, 40);
        tappable(driver, GridContentFragment.class, "Harbor Lights: all seasons").performClick();

        driver.runUntil(d -> tappable(d, SeeMoreFragment.class, "Harbor Lights") != null, 40);
        tappable(driver, SeeMoreFragment.class, "Harbor Lights").performClick();
        driver.runUntil(d -> shown(d, VideoContainerDetailFragmentV2.class) != null, 40);
        assertTrue(shown(driver, VideoContainerDetailFragmentV2.class) != null);
    }

    /** A new viewer who leaves the onboarding shown after the first sign-in opens it again from My page. */
    @Test
    public void onboardingLeftAtSignInOpensFromMyPage() throws Exception {
        BackendServer.setColdStartDone(false);
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> d.activity() instanceof ColdStartActivity, 40);
        assertTrue(driver.activity() instanceof ColdStartActivity);

        driver.activity().onBackPressed();
        // The tabs may still be reloading after the sign-in: the viewer taps My page again while
        // its onboarding entry has not come up.
        int[] waited = {0};
        driver.runUntil(d -> {
            View entry = d.activity() instanceof MainActivity ? d.activity().findViewById(R.id.layout_my_page_coldStart) : null;
            if (entry != null && entry.isShown()) {
                return true;
            }
            if (d.activity() instanceof MainActivity && waited[0]++ % 30 == 0) {
                d.activity().findViewById(R.id.tab_my_page).performClick();
            }
            return false;
        }, 40);
        // The entry reads as plain words, and a tap on them opens the onboarding.
        tappable(driver, MyPageFragment.class, driver.app.getString(R.string.my_page_cold_start_button_title)).performClick();
        driver.runUntil(d -> d.activity() instanceof ColdStartActivity, 40);
        assertTrue(driver.activity() instanceof ColdStartActivity);
    }
}
