package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Search as a user reaches it from the program's start (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSearchStartTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void servers() throws Exception {
        StartDriver.startServers();
        BackendServer.reset();
    }

    @After
    public void end() {
        driver.end();
    }

    /** The texts shown under a view. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exploreSearchShowsBackendResults() {
        driver.startFromLauncher();

        driver.activity().findViewById(R.id.tab_explore).performClick();
        driver.runUntil(d -> find(d.activity().getWindow().getDecorView(), SearchView.class) != null, 10);
        SearchView search = find(driver.activity().getWindow().getDecorView(), SearchView.class);
        assertTrue(driver.describe(), search != null);
        search.setQuery("harbor", true);
        driver.runUntil(d -> texts(d.activity().findViewById(R.id.explore_sub_fragment)).contains("Harbor Lights"), 15);

        assertTrue(driver.describe() + texts(driver.activity().getWindow().getDecorView()),
                texts(driver.activity().findViewById(R.id.explore_sub_fragment)).contains("Harbor Lights"));
    }
}
