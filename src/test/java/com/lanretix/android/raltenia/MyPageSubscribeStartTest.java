package com.lanretix.android.raltenia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.feature.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * My page's subscribe, unsubscribe and resume actions: an unpaid viewer's header offers
 * the way to subscribe, a subscriber's the way to unsubscribe on the website, and a subscriber who
 * cancelled (one signed-in flow: a sign-in outlives its test) the way to resume there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageSubscribeStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The header's action button once it is shown with {@code title}. */
    private View actionButton(int title) {
        boolean shown = driver.runUntil(d -> {
            View button = d.activity().findViewById(R.id.subscribe_action_button);
            TextView text = d.activity().findViewById(R.id.subscribe_action_title);
            return button != null && button.isShown() && text.getText().toString().equals(d.app.getString(title));
        }, 30);
        assertTrue(driver.describe() + StartDriver.texts(driver.activity().findViewById(R.id.recycler_view_my_page)), shown);
        return driver.activity().findViewById(R.id.subscribe_action_button);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unpaidViewerIsLedToSubscribeSubscriberToUnsubscribeAndCancelledSubscriberToResume() throws Exception {
        MyPageStartTest.openMyPage(driver);
        actionButton(R.string.my_page_step_to_subscribe_title).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.describe().contains("SubscriptionFlowFragment"), 20));

        // The how-to page (once it has its art): the title bar at the top with the close mark,
        // then steps 1 to 3.
        assertTrue(driver.runUntil(d -> ((ImageView) d.activity().findViewById(R.id.subscribe_icon)).getDrawable() != null, 20));
        driver.screenshot("my-page-how-to-subscribe");
        ImageButton close = StartDriver.find(driver.activity().findViewById(R.id.subscription_app_bar), ImageButton.class);
        assertTrue(StartDriver.texts(driver.activity().findViewById(android.R.id.content)),
                close != null && top(R.id.subscription_app_bar) == top(android.R.id.content));
        assertTrue(top(R.id.text_subscribe_step_one_icon) < top(R.id.text_subscribe_step_two_icon));
        assertTrue(top(R.id.text_subscribe_step_two_icon) < top(R.id.text_subscribe_step_three));

        // The viewer subscribes elsewhere and closes the page: My page reloads on its return.
        BackendServer.setSubscribed(true);
        close.performClick();
        actionButton(R.string.my_page_unsubscribe_title).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.goOnButton(StartDriver.dialog()) != null, 20));
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity, 20));
        assertTrue(webPage(), webPage().contains("action=" + ApiInfo.ActionType.UNSUBSCRIBE.getAction() + "&email=viewer%40mail.example"));

        // The viewer cancels there: the plan runs to its end but won't renew, and back on My page
        // the header offers to resume it, which asks first and then opens the website's resume page.
        BackendServer.setSubscriptionCancelled(true);
        ((FragmentActivity) driver.activity()).getOnBackPressedDispatcher().onBackPressed();
        actionButton(R.string.open_id_resume_subscription_button_text).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> StartDriver.goOnButton(StartDriver.dialog()) != null, 20));
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof WebViewActivity, 20));
        assertTrue(webPage(), webPage().contains("action=" + ApiInfo.ActionType.RESUME.getAction() + "&email=viewer%40mail.example"));
    }

    private int top(int id) {
        int[] at = new int[2];
        driver.activity().findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    private String webPage() {
        return driver.activity().getIntent().getBundleExtra("fragment_arguments").getString("web_view_url");
    }
}
