package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lanretix.android.raltenia.feature.toppage.presentation.seemore.SeeMoreFragment;
import backend.BackendServer;
import cognito.UserPoolStandIn;

/** The home tab's continue-watching "see more" lists the viewer's continue-watching items (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingSeeMoreStartTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void servers() throws Exception {
        StartDriver.startServers();
        BackendServer.reset();
        UserPoolStandIn.reset();
    }

    @After
    public void end() {
        driver.end();
    }

    private static void post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }

    private static SeeMoreFragment shown(StartDriver d) {
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SeeMoreFragment && f.isVisible()) {
                return (SeeMoreFragment) f;
            }
        }
        return null;
    }

    @Test
    public void seeMoreListsTheContinueWatchingItems() throws Exception {
        post("/v4/users/me/continuous_watch", "{\"video_ids\":[2001,1002]}");
        driver.startFromLauncher();
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");
        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");

        String rowTitle = driver.app.getString(R.string.continue_watching_title);
        driver.runUntil(d -> HomeBrowseStartTest.withText(d.activity().findViewById(R.id.unlimited_container), rowTitle) != null, 40);
        View header = HomeBrowseStartTest.withText(driver.activity().findViewById(R.id.unlimited_container), rowTitle);
        assertTrue(driver.describe(), header != null);
        while (header.getId() != R.id.header_container) {
            header = (View) header.getParent();
        }
        header.performClick();
        driver.runUntil(d -> shown(d) != null && HomeBrowseStartTest.texts(shown(d).getView()).contains("Fog Bank"), 40);
        System.out.println("SCREEN " + driver.describe() + "\n" + HomeBrowseStartTest.texts(driver.activity().getWindow().getDecorView()));
        assertTrue(driver.describe(), shown(driver) != null && HomeBrowseStartTest.texts(shown(driver).getView()).contains("Fog Bank"));
    }
}
