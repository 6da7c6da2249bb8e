package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** My page: the signed-in viewer's tab, its header sections, and a section it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPageStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** Signs in with TELASA ID and opens the My page tab until its header and sections are listed. */
    static RecyclerView openMyPage(StartDriver driver) throws Exception {
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        assertTrue(driver.describe(),
                driver.runUntil(d -> d.activity().findViewById(R.id.tab_my_page) != null, 20));
        // The tabs may still be reloading after the sign-in: while My page has not come up, the
        // viewer goes to the first tab and back to My page every few seconds.
        int[] waited = {0};
        boolean shown = driver.runUntil(d -> {
            if (list(d) != null && list(d).getAdapter() != null && list(d).getAdapter().getItemCount() > 1) {
                return true;
            }
            int step = waited[0]++;
            if (step % 30 == 0 && (step == 0 || !d.describe().contains("MyPageFragment"))) {
                d.activity().findViewById(step % 60 == 0 ? R.id.tab_my_page : R.id.tab_unlimited).performClick();
            }
            return false;
        }, 30);
        assertTrue(driver.describe(), shown);
        return list(driver);
    }

    private static RecyclerView list(StartDriver d) {
        View list = d.activity().findViewById(R.id.recycler_view_my_page);
        return list != null && list.isShown() ? (RecyclerView) list : null;
    }

    /** The section row whose title is {@code title}, scrolled to and bound. */
    private View section(String title) {
        RecyclerView list = list(driver);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            int position = i;
            driver.runUntil(d -> list.findViewHolderForAdapterPosition(position) != null, 5);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View header = holder == null ? null : holder.itemView.findViewById(R.id.section_header);
            if (header != null && StartDriver.texts(header).contains(title)) {
                return header;
            }
        }
        throw new AssertionError("no section " + title + ": " + StartDriver.texts(list));
    }

    /**
     * One signed-in flow (a sign-in outlives its test): a rental bought 46 hours before the start,
     * which the backend ends 48 hours after it was bought, shows its one hour left in its row; the
     * artists' section opens.
     */
    @Test
    public void myPageShowsARentalsHoursLeftAndOpensFavouriteArtists() throws Exception {
        BackendServer.addPurchase(2001, 46);
        openMyPage(driver);
        View purchases = (View) section(driver.app.getString(R.string.my_page_ppv_history)).getParent();
        assertTrue(StartDriver.texts(purchases),
                driver.runUntil(d -> StartDriver.texts(purchases).contains("Hours left: 1|"), 10));
        View header = section(driver.app.getString(R.string.my_page_artists));
        // The section's header shows its title alone (no layout filler words), above its artists.
        assertEquals(driver.app.getString(R.string.my_page_artists) + "|", StartDriver.texts(header));
        assertTrue(header.getBottom() <= ((View) header.getParent()).findViewById(R.id.recycler_view_section_content).getTop());
        header.performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.describe().contains("FavoritePersonFragment"), 10));
    }
}
