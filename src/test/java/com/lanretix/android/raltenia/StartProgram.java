package com.lanretix.android.raltenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the program as a device would under Robolectric, against the
 * backend replacement, follows it from the launcher activity to the first screen a new user sees,
 * answers each dialog on the way with the button that goes on (its positive one), prints which
 * activity and fragments show, and saves a picture of every screen it reaches under target/start-screens.
 * Not part of the test suite (its name is not a test's): run it with
 * {@code mvn -B -o test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @BeforeClass
    public static void servers() throws Exception {
        System.out.println("backend replacement at " + StartDriver.startServers());
    }

    @Test
    public void start() throws Exception {
        StartDriver driver = new StartDriver();
        System.out.println("application: " + driver.app.getClass().getName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(driver.app.getPackageName());
        driver.launch(launcher);
        int screen = 0;
        String shown = "";
        for (int step = 0; step < 40; step++) {
            driver.runUntil(d -> StartDriver.dialog() != null || tabsShown(d.activity()), 20);
            String now = driver.describe();
            if (!now.equals(shown)) {
                shown = now;
                File picture = driver.screenshot(String.format("%02d-%s", ++screen,
                        driver.activity().getClass().getSimpleName()));
                System.out.println("screen " + screen + ": " + now + "\n  picture: " + picture);
            }
            Dialog dialog = StartDriver.dialog();
            if (dialog != null) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("  dialog says: " + (message == null ? "" : message.getText()));
                View positive = StartDriver.goOnButton(dialog);
                if (positive == null) {
                    break;
                }
                System.out.println("  answered with: " + ((TextView) positive).getText());
                positive.performClick();
                continue;
            }
            if (tabsShown(driver.activity())) {
                break;
            }
        }
        if (tabsShown(driver.activity())) {
            // The first tab's page loads its sections from the server after the tabs show.
            driver.runUntil(d -> false, 5);
            File picture = driver.screenshot(String.format("%02d-%s-loaded", ++screen,
                    driver.activity().getClass().getSimpleName()));
            System.out.println("screen " + screen + ": " + driver.describe() + "\n  picture: " + picture);
        }
        System.out.println("activities reached: " + driver.visited);
        System.out.println("first screen: " + driver.describe());
    }

    /** The main screen's bottom tabs, once they are filled. */
    static boolean tabsShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        BottomNavigationView tabs = activity.findViewById(R.id.main_bottom_navigation_view);
        return tabs != null && tabs.getMenu().size() > 0;
    }
}
