package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.FragmentNavigator;
import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment;
import com.lanretix.android.raltenia.fragment.contentDetail.VideoContainerDetailFragmentV2;

/**
 * The detail screens as the app opens them: from the started main screen through FragmentNavigator
 * (what a row click, a deep link or a search result calls), on the backend replacement's data.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    @Before
    public void start() throws Exception {
        driver.castTipSeen();
        driver.startFromLauncher();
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

    private static LiveVideoContainerDetailFragment live(StartDriver d) {
        if (!(d.activity() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveVideoContainerDetailFragment && f.getView() != null) {
                return (LiveVideoContainerDetailFragment) f;
            }
        }
        return null;
    }

    /** Whether the live's detail shows the text; if not, the user scrolls its list on by a row. */
    private boolean scrolledTo(LiveVideoContainerDetailFragment live, String text) {
        if (shows(live.getView(), text)) {
            return true;
        }
        ListView list = live.getView().findViewById(R.id.listview);
        list.setSelection((list.getFirstVisiblePosition() + 1) % Math.max(1, list.getCount()));
        return false;
    }

    /**
     * A live link opens the live's detail: its name, schedule and key button; a free live that is on
     * has its play button; its description and its cast (the artist under their role).
     */
    @Test
    public void liveLinkOpensTheLiveDetail() {
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://live/3001")));
        driver.runUntil(d -> live(d) != null && shows("Spring Concert Live"), 20);
        LiveVideoContainerDetailFragment live = live(driver);
        assertTrue(driver.describe(), live != null && shows("Spring Concert Live"));
        TextView schedule = live.getView().findViewById(R.id.label_metadata);
        assertTrue(schedule.getText().length() > 0);
        // The live is on now and free: its key button plays it.
        View key = live.getView().findViewById(R.id.layout_key_button);
        assertTrue(key.isEnabled() && key.hasOnClickListeners());
        assertTrue(shows(live.getView(), live.getString(R.string.action_button_play)));
        assertTrue(StartDriver.texts(live.getView()), driver.runUntil(d -> scrolledTo(live, "Yui Tanaka live from Fukuoka."), 10));
        assertTrue(StartDriver.texts(live.getView()), driver.runUntil(d -> scrolledTo(live, "Yui Tanaka") && shows("Singer"), 10));
    }

    /** The shown video or series detail's picture at its top (the server's image loaded into it), or null. */
    private static ImageView picture(StartDriver d) {
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments()) {
            top = f;
        }
        ImageView picture = top instanceof VideoContainerDetailFragmentV2 && top.getView() != null
                ? top.getView().findViewById(R.id.preview_thumbnail) : null;
        return picture != null && picture.isShown() && picture.getDrawable() instanceof BitmapDrawable ? picture : null;
    }

    /** The screen's picture shows the server's image (plain grey) at the detail's top, not a black band. */
    private void assertShowsItsPicture(String screen) throws IOException {
        driver.runUntil(d -> picture(d) != null, 20);
        File shown = driver.screenshot(screen);
        ImageView picture = picture(driver);
        assertTrue(driver.describe(), picture != null);
        int[] corner = new int[2];
        picture.getLocationInWindow(corner);
        try (InputStream in = new FileInputStream(shown)) {
            assertEquals(0xFF808080, BitmapFactory.decodeStream(in)
                    .getPixel(corner[0] + picture.getWidth() / 2, corner[1] + picture.getHeight() / 2));
        }
    }

    /**
     * On an xhdpi phone (which picks the 3xlarge images) the details open: the live's thumbnail is
     * as high as the server's image is for the screen's width; the artist, a video and a series,
     * these two with their picture at the top.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsOpenOnAnXhdpiPhone() throws IOException {
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("raltenia://live/3002")));
        driver.runUntil(d -> live(d) != null && shows("Harbor Lights Fan Night"), 20);
        assertTrue(driver.describe(), live(driver) != null);
        View list = live(driver).getView().findViewById(R.id.listview);
        ImageView thumbnail = live(driver).getView().findViewById(R.id.view_thumbnail);
        int width = driver.activity().getResources().getDisplayMetrics().widthPixels - list.getPaddingLeft() - list.getPaddingRight();
        assertEquals(width * 1080 / 1920, thumbnail.getLayoutParams().height);

        FragmentNavigator.showArtist(driver.activity(), 503, "Yui Tanaka", "", null);
        driver.runUntil(d -> shows("Yui Tanaka"), 20);
        assertTrue(driver.describe(), shows("Yui Tanaka"));
        FragmentNavigator.showVideoDetail(driver.activity(), 0, 2001, -1, null);
        driver.runUntil(d -> shows("The Long Road"), 20);
        assertTrue(driver.describe(), shows("The Long Road"));
        assertShowsItsPicture("video-detail");
        FragmentNavigator.showVideoDetail(driver.activity(), 0, -1, 100, null);
        driver.runUntil(d -> shows("Episodes: 3"), 20);
        assertTrue(driver.describe(), shows("Episodes: 3"));
        assertShowsItsPicture("series-detail");
    }
}
