/*
 * Builds a KKDRMSession bound to the main looper with empty maps and acquires it. Acquire alone,
 * with no looper idling, must leave the session in STATE_ERROR.
 */
package com.google.android.exoplayer2.drm.kkdrm;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.google.android.exoplayer2.drm.DrmSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The PlayReady session the player acquires for protected content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KKDRMSessionTest {

    @Test
    public void sessionWithoutSchemeDataEndsInError() {
        KKDRMSession session = new KKDRMSession("cache", "http://127.0.0.1/license", released -> { },
                null, 0, new HashMap<>(), new HashMap<>(), Looper.getMainLooper());

        session.acquire(null);

        assertEquals(DrmSession.STATE_ERROR, session.getState());
        // Released once for the one acquire, keeping DrmSession's acquire/release calls paired.
        session.release(null);
    }
}
