package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.coldstart.view.ColdStartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.repro.android.Repro;

/** Onboarding (cold start) as a new viewer reaches it: right after the first sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartFromSignInTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /**
     * A viewer who has not made the first-run picks is taken to them right after signing in; Save
     * waits for a pick; the titles picked there are saved to the server and to the viewer's profile.
     */
    @Test
    public void firstSignInOpensTheColdStartWhosePicksAreSaved() throws Exception {
        BackendServer.setColdStartDone(false);
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");

        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> d.activity() instanceof ColdStartActivity, 40);

        assertTrue(driver.describe(), driver.activity() instanceof ColdStartActivity);
        assertTrue(driver.describe(), driver.activity().findViewById(R.id.layout_cold_start) != null);

        // The server's first row of titles (Harbor Lights, Mountain Kitchen): both picked, then saved.
        driver.runUntil(d -> checkBoxes(d.activity().findViewById(R.id.pager)).size() >= 2, 40);
        List<CheckBox> picks = checkBoxes(driver.activity().findViewById(R.id.pager));
        assertTrue(driver.describe(), picks.size() >= 2);
        // Each theme shows its name; nothing picked yet, so Save is off.
        assertTrue(StartDriver.texts(driver.activity().findViewById(R.id.pager)).contains("Harbor Lights|"));
        assertFalse(driver.activity().findViewById(R.id.button_left).isEnabled());
        picks.get(0).performClick();
        picks.get(1).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.button_left).isEnabled(), 20);
        driver.activity().findViewById(R.id.button_left).performClick();
        driver.runUntil(d -> d.activity() instanceof MainActivity && !BackendServer.coldStartPicks().isEmpty(), 40);

        assertTrue(driver.describe(), driver.activity() instanceof MainActivity);
        assertEquals("[{\"id\":100,\"type\":\"series\"}, {\"id\":102,\"type\":\"series\"}]",
                BackendServer.coldStartPicks().toString());
        assertEquals("100, 102", Repro.getUserProfile().get("Favorite_content_ID"));
        assertEquals("Harbor Lights, Mountain Kitchen", Repro.getUserProfile().get("Favorite_content_name"));
    }

    /** The shown check boxes under a view, in layout order. */
    private static List<CheckBox> checkBoxes(View view) {
        List<CheckBox> out = new ArrayList<>();
        if (view instanceof CheckBox && view.isShown()) {
            out.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(checkBoxes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A pick's cancel icon tapped twice in a row takes that pick off once and leaves the other. (The
     * settings, a process-wide store, still hold the sign-in of the test before: they are cleared, as
     * at a new install.)
     */
    @Test
    public void pickCancelledByADoubleTapLeavesTheOtherPick() throws Exception {
        app.prefs.SettingsPrefs.getInstance().clear();
        BackendServer.setColdStartDone(false);
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> d.activity() instanceof ColdStartActivity
                && checkBoxes(d.activity().findViewById(R.id.pager)).size() >= 2, 80);
        List<CheckBox> picks = checkBoxes(driver.activity().findViewById(R.id.pager));
        picks.get(0).performClick();
        picks.get(1).performClick();
        androidx.recyclerview.widget.RecyclerView header = driver.activity().findViewById(R.id.recycler_view_header_view);
        driver.runUntil(d -> header.getChildCount() == 2, 20);

        View cancel = header.getChildAt(0).findViewById(R.id.image_view_cancel);
        cancel.performClick();
        cancel.performClick();
        driver.runUntil(d -> header.getChildCount() == 1, 20);
        assertEquals(1, header.getChildCount());
    }
}
