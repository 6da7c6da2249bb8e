package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmefen.android.AndroidCSA;
import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.FragmentNavigator;
import backend.BackendServer;

/**
 * The detail screens as the app opens them: from the started main screen through FragmentNavigator
 * (what a row click, a deep link or a search result calls), on the backend replacement's data.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void start() throws Exception {
        StartDriver.startServers();
        BackendServer.reset();
        driver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(driver.app.getPackageName()));
        for (int step = 0; step < 10; step++) {
            driver.runUntil(d -> StartDriver.dialog() != null || StartProgram.tabsShown(d.activity()), 20);
            Dialog dialog = StartDriver.dialog();
            if (dialog == null) {
                break;
            }
            StartDriver.goOnButton(dialog).performClick();
        }
        assertTrue(driver.describe(), driver.activity() instanceof MainActivity);
    }

    /** The start's CSA session is the library's static state: stopped, as when the app's process ends. */
    @After
    public void stopCsa() {
        AndroidCSA.stop(true);
    }

    private boolean shows(String text) {
        return shows(driver.activity().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void artistDetailShowsTheArtistFromTheServer() {
        FragmentNavigator.showArtist(driver.activity(), 501, "Aiko Mori", "", null);
        driver.runUntil(d -> shows("Stage and screen actor."), 20);

        assertTrue(driver.describe(), shows("Aiko Mori"));
        assertTrue(driver.describe(), shows("Stage and screen actor."));
    }
}
