/*
 * Checks under Robolectric when RatingPromptHelper lets the rating prompt show. Play time is added
 * to its store by starting and stopping tracking around shadow-clock advances. shouldShowRating is
 * then asked with a watched percentage, with and without a network, and after the prompt is marked
 * shown.
 */
package app.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivalor.video.KVAppBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * When the rating prompt may show: half an hour of play counted over several plays (RatingStore),
 * nearly the whole video played, a network, and no earlier answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RatingPromptHelperTest {

    @Before
    public void online() {
        // Sets the app-wide context and gives the connectivity shadow a connected Wi-Fi network,
        // so each test starts online.
        KVAppBase.appContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static void play(RatingStore store, int minutes) {
        store.startTracking();
        // Moving the shadow clock between start and stop is what credits the minutes; no real time
        // passes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
        store.stopTracking();
    }

    @Test
    public void promptNeedsHalfAnHourOfPlayNearlyTheWholeVideoANetworkAndNoAnswerYet() {
        RatingPromptHelper helper = new RatingPromptHelper(RuntimeEnvironment.getApplication());
        play(helper.getStore(), 20);
        // Twenty minutes is below the half hour, so even a fully played video is refused. The next
        // ten minutes bring the total to thirty.
        assertFalse(helper.shouldShowRating(100));
        play(helper.getStore(), 10);
        assertTrue(helper.shouldShowRating(98));
        // Since 98 passes and 97 fails, the watched percentage must be at least 98.
        assertFalse(helper.shouldShowRating(97));

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(helper.shouldShowRating(100));
        online();
        helper.setShown(true);
        assertFalse(helper.shouldShowRating(100));
    }
}
