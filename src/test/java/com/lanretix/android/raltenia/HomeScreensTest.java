package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanretix.android.raltenia.feature.webview.WebViewActivity;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.banner.BannerPagerAdapter;
import app.banner.InfiniteBannerAdapter;
import app.detail.HomeTabFragment;
import backend.BackendServer;

/** The home tab and the other tabs as a user reaches them from the launcher, on the backend's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The page of the tab of that type (0 unlimited, 1 ppv). */
    private static HomeTabFragment home(StartDriver d, int tabType) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabFragment && f.requireArguments().getInt("tab_type") == tabType) {
                return (HomeTabFragment) f;
            }
        }
        return null;
    }

    private static int rows(StartDriver d, int tabType) {
        HomeTabFragment home = home(d, tabType);
        if (home == null || home.getView() == null) {
            return 0;
        }
        RecyclerView list = home.getView().findViewById(R.id.unlimited_container);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The first tab shows the server's home sections (banners, notices, rows) with no error over them. */
    @Test
    public void homeTabShowsTheServersSections() {
        driver.startFromLauncher();
        driver.runUntil(d -> rows(d, 0) >= 4
                && home(d, 0).getView().findViewById(R.id.error_view).getVisibility() == View.GONE, 40);

        assertTrue(driver.describe(), rows(driver, 0) >= 4);
        assertEquals(View.GONE, home(driver, 0).getView().findViewById(R.id.error_view).getVisibility());
    }

    /** The home tab shows its sections again when its page's view is rebuilt while the page is kept. */
    @Test
    public void homeTabShowsItsSectionsOnARebuiltView() {
        driver.startFromLauncher();
        assertTrue(driver.describe(), driver.runUntil(d -> rows(d, 0) >= 4, 40));
        HomeTabFragment home = home(driver, 0);
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();

        assertTrue(driver.describe(), driver.runUntil(d -> rows(d, 0) >= 4, 20));
    }

    /** The home tab's banner pager, once shown. */
    private static ViewPager2 banners(StartDriver d) {
        HomeTabFragment home = home(d, 0);
        return home == null || home.getView() == null ? null
                : StartDriver.find(home.getView().findViewById(R.id.unlimited_container), ViewPager2.class);
    }

    /** The home tab's banners move on to the next one by themselves, with no touch. */
    @Test
    public void homeBannersScrollByThemselves() {
        driver.startFromLauncher();
        driver.runUntil(d -> banners(d) != null && banners(d).getAdapter() != null
                && banners(d).getAdapter().getItemCount() > 1, 40);
        ViewPager2 pager = banners(driver);
        assertTrue(driver.describe(), pager != null);
        int first = pager.getCurrentItem();

        driver.runUntil(d -> pager.getCurrentItem() != first, 30);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    /** Emptying the home's banners takes their row off the home list. */
    @Test
    public void emptiedHomeBannersLeaveTheList() {
        driver.startFromLauncher();
        driver.runUntil(d -> banners(d) != null, 40);
        RecyclerView list = home(driver, 0).getView().findViewById(R.id.unlimited_container);
        int before = list.getAdapter().getItemCount();
        for (RecyclerView.Adapter<?> row : ((ConcatAdapter) list.getAdapter()).getAdapters()) {
            if (row instanceof BannerPagerAdapter) {
                ((BannerPagerAdapter) row).setBanners(Collections.emptyList());
            }
        }

        assertTrue(driver.describe(), driver.runUntil(d -> banners(d) == null, 10));
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    /** Banners set to none leave the pager with no page shown. */
    @Test
    public void bannerPagerSetToNoBannersShowsNoPage() {
        driver.startFromLauncher();
        driver.runUntil(d -> banners(d) != null && banners(d).getAdapter() != null
                && banners(d).getAdapter().getItemCount() > 1, 40);
        ViewPager2 pager = banners(driver);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        ((InfiniteBannerAdapter) pager.getAdapter()).setBanners(Collections.emptyList());

        assertTrue(driver.describe(), driver.runUntil(d -> pages.getChildCount() == 0, 10));
    }

    /** Shows the home tab's banner of that place in the server's list and taps it. */
    private void tapBanner(int index) {
        driver.runUntil(d -> banners(d) != null && banners(d).getAdapter() != null
                && banners(d).getAdapter().getItemCount() > 1, 40);
        ViewPager2 pager = banners(driver);
        int shown = pager.getCurrentItem() - ((InfiniteBannerAdapter) pager.getAdapter()).toRealPosition(pager.getCurrentItem()) + index;
        pager.setCurrentItem(shown, false);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        driver.runUntil(d -> pages.findViewHolderForAdapterPosition(shown) != null, 10);
        pages.findViewHolderForAdapterPosition(shown).itemView.performClick();
    }

    /** A tap on the home tab's first banner (Harbor Lights' first episode) opens the series' detail. */
    @Test
    public void homeBannerTapOpensItsTitlesDetail() {
        driver.startFromLauncher();
        tapBanner(0);

        assertTrue(driver.describe(), driver.runUntil(d -> detail(d) != null
                && StartDriver.withText(detail(d).getView(), "Episodes: 3") != null, 30));
        assertEquals("Harbor Lights", detail(driver).getTitle());
    }

    /**
     * The home's web-link banners: the one that opens outside hands its address to the browser, the
     * other opens its page in the app's web view.
     */
    @Test
    public void homeWebLinkBannersOpenTheirPages() {
        driver.startFromLauncher();
        tapBanner(3);
        Intent browser = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BackendServer.start() + "/web/pages/shop", browser.getDataString());

        tapBanner(2);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity
                && d.activity().findViewById(R.id.web_view) != null
                && (BackendServer.start() + "/web/pages/spring").equals(
                        shadowOf((WebView) d.activity().findViewById(R.id.web_view)).getLastLoadedUrl()), 10));
        assertEquals("Spring lineup", ((Toolbar) driver.activity().findViewById(R.id.web_view_tool_bar)).getTitle().toString());
    }

    /** The detail page on top of the screen (null: none). */
    private static VideoContainerDetailFragmentV2 detail(StartDriver d) {
        List<Fragment> shown = ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments();
        Fragment top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        return top instanceof VideoContainerDetailFragmentV2 && top.getView() != null ? (VideoContainerDetailFragmentV2) top : null;
    }

    /** The ppv tab loads its own sections from the server. */
    @Test
    public void ppvTabShowsItsSections() {
        driver.startFromLauncher();
        BottomNavigationView tabs = driver.activity().findViewById(R.id.main_bottom_navigation_view);

        tabs.setSelectedItemId(R.id.tab_ppv);
        assertTrue(driver.describe(), driver.runUntil(d -> rows(d, 1) > 0
                && ((ViewPager2) d.activity().findViewById(R.id.view_pager)).getCurrentItem() == 1, 30));
    }

    /** A catch-up banner given to the home's empty catch-up row adds that row to the list. */
    @Test
    public void catchupBannerGivenToTheHomeShowsItsRow() {
        driver.startFromLauncher();
        driver.runUntil(d -> rows(d, 0) >= 4, 40);
        RecyclerView list = home(driver, 0).getView().findViewById(R.id.unlimited_container);
        int before = list.getAdapter().getItemCount();
        for (RecyclerView.Adapter<?> row : ((ConcatAdapter) list.getAdapter()).getAdapters()) {
            if (row instanceof app.banner.TabBannerAdapter && row.getItemCount() == 0) {
                ((app.banner.TabBannerAdapter) row).updateItems(
                        Collections.singletonList(new app.coldstart3.Banner(new org.json.JSONObject())));
            }
        }

        assertTrue(driver.describe(), driver.runUntil(d -> list.findViewById(R.id.catchup_banner) != null, 10));
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /** A home row rebound by a progress update reports a scroll of its titles once, under its own title. */
    @Test
    public void homeRowReboundReportsEachScrollOnce() {
        driver.startFromLauncher();
        driver.runUntil(d -> rows(d, 0) >= 4, 40);
        RecyclerView list = home(driver, 0).getView().findViewById(R.id.unlimited_container);
        driver.runUntil(d -> {
            if (StartDriver.withText(list, "New Arrivals") == null) {
                list.scrollBy(0, 200);
            }
            return StartDriver.withText(list, "New Arrivals") != null;
        }, 20);
        View row = StartDriver.withText(list, "New Arrivals");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        for (RecyclerView.Adapter<?> group : ((ConcatAdapter) list.getAdapter()).getAdapters()) {
            if (group instanceof app.banner.SectionGroupAdapter) {
                ((app.banner.SectionGroupAdapter) group).updateVideoProgress(Collections.emptyMap());
            }
        }
        driver.runUntil(d -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested(), 10);

        RecyclerView titles = row.findViewById(R.id.item_container);
        titles.smoothScrollBy(300, 0);
        driver.runUntil(d -> titles.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && scrolls(d) > 0, 10);
        assertEquals(1, scrolls(driver));
    }

    /** GA events of a scroll of the home's New Arrivals row. */
    private static long scrolls(StartDriver d) {
        return ((com.brivalor.video.KVApp) d.app).getGaTracker().getHits().stream()
                .filter(hit -> "scroll_group_item".equals(hit.get("&ea")) && "New Arrivals".equals(hit.get("&el"))).count();
    }
}
