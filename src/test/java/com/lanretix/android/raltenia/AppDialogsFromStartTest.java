package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import backend.BackendServer;

/** Issue 14's app dialogs shown from real conditions at the start. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsFromStartTest {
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

    @Test
    public void backendDownShowsTheNetworkErrorDialogWhoseRetryGoesOnOnceItIsBack() throws IOException {
        String backend = System.getProperty(BackendServer.SETTING);
        try (ServerSocket nothing = new ServerSocket(0)) {
            System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + nothing.getLocalPort());
        }
        Dialog dialog;
        try {
            dialog = driver.startFromLauncherUntilDialog(driver.app.getString(R.string.check_network_connection));
        } finally {
            System.setProperty(BackendServer.SETTING, backend);
        }

        StartDriver.goOnButton(dialog).performClick();
        assertTrue(driver.goOnToMainScreen() instanceof MainActivity);
    }
}
