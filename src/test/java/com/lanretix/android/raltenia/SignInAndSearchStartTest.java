package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.lanretix.android.raltenia.activity.TelasaIdActivity;
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Sign-in and search as a user reaches them from the program's start (issues 10 and 12). */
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
    public void toolbarLoginOpensSignInChoiceThenTelasaIdLogin() {
        driver.startFromLauncher();

        Menu menu = shadowOf(driver.activity()).getOptionsMenu();
        menu.findItem(R.id.login).getActionView().performClick();
        driver.runUntil(d -> d.activity() instanceof LoginPageActivity, 10);
        assertTrue(driver.describe(), driver.activity() instanceof LoginPageActivity);

        driver.activity().findViewById(R.id.telasa_id_sign_in).performClick();
        driver.runUntil(d -> d.activity() instanceof TelasaIdActivity
                && d.activity().findViewById(R.id.sign_in) != null, 10);
        assertTrue(driver.describe(), driver.activity().findViewById(R.id.email_edit).isShown());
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
