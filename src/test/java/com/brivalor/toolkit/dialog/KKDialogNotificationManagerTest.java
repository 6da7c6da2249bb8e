/*
 * Drives the toolkit's dialog notification manager on a Robolectric activity. A helper builds and
 * resumes an activity for the dialogs to appear on. Dialogs are then queued either through
 * DialogStack wrappers or directly with addDialog. After each step the main looper is idled so the
 * fragment transaction commits before the test looks up the fragment tagged
 * "KKDialogNotification". Clicks go through the AlertDialog's own buttons, so each recorded name
 * comes from the listener the app wires, and the shared calls list keeps them in the order they
 * ran.
 */
package com.brivalor.toolkit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.app.KKActivityDelegate;
import com.lanretix.android.raltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.DialogStack;
import app.connectivity.PositiveCallbackListener;
import app.connectivity.TripleCallbackDialogListener;
import kotlin.Unit;

/**
 * The service's dialog queue as the app feeds it (DialogStack, its listener wrappers, the app's
 * callback listeners): dialogs show in order, one at a time and each once, each running the
 * pressed button's callback; a dialog closed by code runs none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KKDialogNotificationManagerTest {

    /**
     * Each test compares this list with an exact expected sequence, so a callback that ran twice
     * or out of turn fails the comparison.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Obtained through KKService's static accessor rather than constructed; the second test
     * queues, cancels and clears dialogs on it directly.
     */
    private final KKDialogNotificationManager manager = KKService.getDialogNotificationManager();

    /**
     * The theme is set before setup() because setup() runs onCreate, where the window takes its
     * theme. The delegate's onPostResume then runs on this activity, which is where the tests
     * expect the queued dialogs to appear.
     */
    private AppCompatActivity showOnNewActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        new KKActivityDelegate(activity).onPostResume(false);
        return activity;
    }

    /**
     * Idling first lets posted fragment transactions commit. The tag lookup yields null when no
     * dialog is showing, which the second test relies on after cancelAllDialog.
     */
    private KKServiceDialog showing(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (KKServiceDialog) activity.getSupportFragmentManager().findFragmentByTag("KKDialogNotification");
    }

    private void press(KKServiceDialog dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Idling after the click lets the dismissal and the showing of the next queued dialog run
        // before the test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps a name as the Kotlin Function0 the app's listener classes take. Seen from Java, a
     * Unit-returning Kotlin lambda must return Unit.INSTANCE.
     */
    private kotlin.jvm.functions.Function0<Unit> record(String call) {
        return () -> {
            calls.add(call);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void showsDialogsInOrderOneAtATimeAndRunsThePressedButtonsCallback() {
        AppCompatActivity activity = showOnNewActivity();
        DialogStack stack = new DialogStack();
        DialogStack.DialogListenerWrapper first = new DialogStack.DialogListenerWrapper(stack,
                new TripleCallbackDialogListener(record("first positive"), record("first dismissed")));
        first.setDialog(KKDialogFactory.createYesOrNoDialog(1, "First", "m", "Yes", "No", first));
        DialogStack.DialogListenerWrapper second = new DialogStack.DialogListenerWrapper(stack,
                new PositiveCallbackListener(record("second positive")));
        second.setDialog(KKDialogFactory.createAlertDialog(2, "Second", "m", "OK", second));
        stack.pushDialog(first.dialog);
        stack.pushDialog(second.dialog);

        // Both dialogs are handed in twice. The checks below, one fragment on screen and dialog 2
        // merely queued, show that the second hand-in adds no duplicate.
        stack.showAllDialogs();
        stack.showAllDialogs();   // the next activity's resume hands them in again

        assertEquals(1, showing(activity).getNotificationId());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Dialog 2 is known to the manager while dialog 1 is on screen: it waits in the queue
        // instead of stacking over dialog 1.
        assertTrue(manager.isNotificationExists(2));
        press(showing(activity), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("first dismissed"), calls);
        // After its button ran, the first dialog is gone from the DialogStack, so one of the two
        // remains.
        assertEquals(1, stack.dialogs.size());

        assertEquals(2, showing(activity).getNotificationId());
        press(showing(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("first dismissed", "second positive"), calls);
        assertTrue(stack.dialogs.isEmpty());
        // With both buttons pressed the stack and the manager are empty.
        assertFalse(manager.hasDialog());
    }

    @Test
    public void cancelDialogClosesWithoutCallbackAndShowsTheNext() {
        AppCompatActivity activity = showOnNewActivity();
        // This progress dialog carries a callback so the test can show that closing it by code
        // never runs the callback.
        manager.addDialog(KKDialogFactory.createProgressingDialog(3, "Loading", new PositiveCallbackListener(record("loading"))));
        manager.addDialog(KKDialogFactory.createAlertDialog(4, "", "Done", "OK", null));
        assertEquals(3, showing(activity).getNotificationId());

        // Closing by id from code drops dialog 3 and moves on to dialog 4. No listener fires,
        // which the empty calls list confirms at the end.
        manager.cancelDialog(3);

        assertEquals(4, showing(activity).getNotificationId());
        assertFalse(manager.isNotificationExists(3));
        manager.cancelAllDialog();
        // After cancelAllDialog nothing is left to show, so the tag lookup finds no fragment.
        assertEquals(null, showing(activity));
        assertTrue(calls.isEmpty());
    }
}
