package com.lanretix.android.raltenia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.amplifyframework.auth.AuthCategory;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.google.gson.JsonParser;

import app.di.AuthCategoryProvider;
import app.prefs.ShowcasePrefs;
import backend.BackendServer;
import com.brivalor.video.DownloadService;
import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.ixmefen.android.AndroidCSA;
import cognito.UserPoolStandIn;
import csa.CsaCollector;
import synapse.SynapsePartnerServer;

/**
 * The host's part of a start, as a device does it under Robolectric: it launches the activity the
 * manifest names for an intent, runs the main looper, starts every activity the app starts in turn
 * after its launch mode (pausing, stopping or destroying the one it leaves), tells each new window that it shows,
 * answers a runtime permission request as a user who allows it, and can take a picture of the screen.
 */
final class StartDriver extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> visited = new ArrayList<>();
    /** The intents the app sent to other apps (e.g. a page for the browser), in order. */
    final List<Intent> outside = new ArrayList<>();
    private static CsaCollector csa;
    private static SynapsePartnerServer synapse;
    private ActivityController<? extends Activity> current;
    /** The activities under the current one (the task's back stack), topmost first. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    /** Whether the current activity was started and resumed (not finished in onCreate). */
    private boolean currentShown;
    private ShadowActivity.PermissionsRequest answered;
    /** The app's services that run (created and not yet stopped), by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** Whether the device reports a device's build (onDevice) rather than Robolectric's. */
    private boolean device;
    /** The network callbacks told of the network that is up since they registered. */
    private final Set<ConnectivityManager.NetworkCallback> told = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The platform's part before the app's first screen: the manifest's normal permissions are
     * granted at install, and the device is on Wi-Fi, its last connectivity broadcast sticky.
     */
    StartDriver() {
        dalvikRetrofit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A driver for a start on a device's build rather than Robolectric's (whose fingerprint the app
     * tells apart): the replacements of the servers are up first, as the app then also sets up its
     * tracker and sign-in at start, and the device reports its build fingerprint before the
     * application is created (the test class is {@code @LazyApplication(LazyLoad.ON)}). Retrofit
     * gets the device's platform first: the app's start on a device's build already makes its
     * Retrofit services.
     */
    static StartDriver onDevice() {
        dalvikRetrofit();
        try {
            startServers();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowBuild.setFingerprint("generic/phone/phone:15/AP3A.240905.015/12345678:user/release-keys");
        StartDriver driver = new StartDriver();
        driver.device = true;
        return driver;
    }

    /** The device's network goes down, or comes back on Wi-Fi (see setConnected(boolean, int)). */
    void setConnected(boolean connected) {
        setConnected(connected, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The device's network goes down, or is up on that type (Wi-Fi, mobile data), as the
     * connectivity service reports it to the app's network callbacks; on a device's build
     * (onDevice) its connectivity broadcast goes out too. (Not on Robolectric's: the downloads'
     * receiver of it would pause the downloader, which the app does not make there.)
     */
    void setConnected(boolean connected, int type) {
        ShadowConnectivityManager service = shadowOf(app.getSystemService(ConnectivityManager.class));
        Network network = ShadowNetwork.newInstance(1);
        service.setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(service.getNetworkCallbacks())) {
            if (connected) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        if (device) {
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Retrofit picks its platform once, from the VM's name: on a device ("Dalvik") it calls a
     * call's callback on the main thread, elsewhere on the HTTP thread. The app's callbacks touch
     * views, so its Retrofit gets the device's platform: the name is "Dalvik" while Retrofit's
     * platform class is first set up, and given back at once.
     */
    private static void dalvikRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StartDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Starts, once per JVM, the replacements of the servers the start reaches on this machine, each
     * put in the setting the app reads: the backend, the CSA collector, the side menu's partner
     * server and the sign-in user pool. Returns the backend's base URL.
     */
    static synchronized String startServers() throws IOException {
        if (csa == null) {
            csa = new CsaCollector(0);
            csa.start();
            System.setProperty("csa.collector.url", csa.url());
            synapse = new SynapsePartnerServer(0);
            synapse.start();
            System.setProperty("synapse.api.url", synapse.baseUrl());
            UserPoolStandIn.startEndpoint();
        }
        return BackendServer.start();
    }

    /**
     * A viewer who signed up for TELASA ID before this run: the backend maps the e-mail to a user
     * name (as the app's sign-up asks it to) and the user pool (the stand-in behind the app's auth
     * category) holds that user, confirmed with the code it mailed. Returns the user name.
     */
    static String signedUpTelasaIdUser(String email, String password) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(BackendServer.start()
                + "/v1/account/openid/email-mapping").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        String body = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String userName = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
        AuthSignUpOptions options = AuthSignUpOptions.builder()
                .userAttributes(Collections.singletonList(new AuthUserAttribute(AuthUserAttributeKey.email(), email)))
                .build();
        AuthCategory pool = AuthCategoryProvider.provide();
        pool.signUp(userName, password, options, result -> { }, e -> {
            throw new IllegalStateException(e);
        });
        pool.confirmSignUp(userName, UserPoolStandIn.lastCode(userName), result -> { }, e -> {
            throw new IllegalStateException(e);
        });
        return userName;
    }

    /**
     * From the main screen: the toolbar's login button, then "TELASA ID" on the sign-in choice, until
     * the TELASA ID form shows.
     */
    void openTelasaIdLogin() {
        Menu menu = shadowOf(activity()).getOptionsMenu();
        menu.findItem(R.id.login).getActionView().performClick();
        runUntil(d -> d.activity() != null && d.activity().findViewById(R.id.telasa_id_sign_in) != null, 10);
        activity().findViewById(R.id.telasa_id_sign_in).performClick();
        runUntil(d -> d.activity() != null && d.activity().findViewById(R.id.sign_in) != null, 10);
    }

    /**
     * From the main screen: the TELASA ID form (openTelasaIdLogin), the e-mail and password typed
     * and "sign in" pressed. Runs until the app is back on the main screen (or the time is up).
     */
    void signInWithTelasaId(String email, String password) {
        openTelasaIdLogin();
        signInOnTelasaIdForm(email, password);
    }

    /**
     * On the TELASA ID form: the e-mail and password typed and "sign in" pressed. Runs until the
     * app is back on the main screen (or the time is up).
     */
    void signInOnTelasaIdForm(String email, String password) {
        ((EditText) activity().findViewById(R.id.email_edit)).setText(email);
        ((EditText) activity().findViewById(R.id.password_edit)).setText(password);
        activity().findViewById(R.id.sign_in).performClick();
        runUntil(d -> d.activity() instanceof MainActivity, 20);
    }

    /** What the viewer did on another device before this start: a request to the backend; its answer. */
    static String callBackend(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The texts shown under a view. */
    static String texts(View view) {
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

    /** The shown text view with that text under a view (null: none). */
    static TextView withText(View view, String text) {
        return find(view, TextView.class, v -> text.contentEquals(v.getText()));
    }

    static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** The first shown view of that type under a view that the test accepts (null: none). */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        if (type.isInstance(view) && view.isShown() && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Explore tab's search field, focused as a user's tap leaves it. */
    SearchView exploreSearch() {
        activity().findViewById(R.id.tab_explore).performClick();
        runUntil(d -> find(d.activity().getWindow().getDecorView(), SearchView.class) != null, 10);
        SearchView search = find(activity().getWindow().getDecorView(), SearchView.class);
        search.requestFocus();
        return search;
    }

    /** Starts the component the package manager resolves for the intent. */
    Activity launch(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        intent.setComponent(new ComponentName(app, info.activityInfo.name));
        return start(intent);
    }

    /**
     * The user saw the first-run cast tip before this start: the app's showcase store marks it
     * taken, as its GOT IT does, so it never covers a screen whose picture a test reads.
     */
    void castTipSeen() {
        new ShowcasePrefs().prefs.edit().putBoolean("hasShot1", true).commit();
    }

    /**
     * Starts from the launcher and accepts what a new user is asked (permissions, notice, EULA)
     * until the main screen's tabs show; returns the main screen.
     */
    MainActivity startFromLauncher() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        return goOnToMainScreen();
    }

    /**
     * Starts from the launcher and accepts what a new user is asked until a dialog saying
     * {@code message} shows; returns that dialog.
     */
    Dialog startFromLauncherUntilDialog(String message) {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        for (int step = 0; step < 10; step++) {
            runUntil(d -> dialog() != null, 20);
            Dialog dialog = dialog();
            View goOn = dialog == null ? null : goOnButton(dialog);
            if (dialog != null && withText(dialog.getWindow().getDecorView(), message) != null) {
                return dialog;
            }
            if (goOn == null) {
                break;
            }
            goOn.performClick();
        }
        throw new AssertionError("no dialog saying \"" + message + "\": " + describe());
    }

    /** Accepts what the user is asked until the main screen's tabs show; returns the main screen. */
    MainActivity goOnToMainScreen() {
        for (int step = 0; step < 10; step++) {
            runUntil(d -> dialog() != null || StartProgram.tabsShown(d.activity()), 20);
            Dialog dialog = dialog();
            if (dialog == null) {
                break;
            }
            View goOn = goOnButton(dialog);
            if (goOn == null) {
                throw new AssertionError("no button to go on: " + describe());
            }
            goOn.performClick();
        }
        if (!(activity() instanceof MainActivity) || !StartProgram.tabsShown(activity())) {
            throw new AssertionError("the start did not reach the main screen's tabs: " + describe());
        }
        return (MainActivity) activity();
    }

    /**
     * As a test's rule: before each test the replacements of the servers are up and hold only their
     * data set (the user pool no user); after it, the app's process ends (end()).
     */
    @Override
    protected void before() throws IOException {
        startServers();
        BackendServer.reset();
        UserPoolStandIn.reset();
    }

    @Override
    protected void after() {
        end();
    }

    /**
     * The end of the app's process after a test: the start's CSA session (the library's static
     * state) stops, the activity on screen leaves and its window goes.
     */
    void end() {
        AndroidCSA.stop(true);
        if (device) {
            // The app's download manager and network monitor are process-wide: the next start has
            // no download (the current one, e.g. failed behind an unanswered error dialog, stopped
            // as the manager's own start does) and registers its receiver again. The downloads'
            // file checks are process-wide too: a pass whose end the next test's looper would never
            // deliver is not left standing as running.
            DownloadService.getDownloadManager().stopPlayback();
            DownloadService.getDownloadManager().cancelAllDownloads();
            DownloadService.getDownloadNetworkController().setEnabled(false);
            shadowOf(Looper.getMainLooper()).idle();
            Download.activeCheckTasks.clear();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        while (!below.isEmpty()) {
            below.pop().destroy();
        }
        if (current != null) {
            if (currentShown) {
                current.pause().stop();
            }
            current.destroy();
            current = null;
        }
    }

    /**
     * The back key pressed (to the dialog on top, if any) until the task's last activity finishes,
     * which then leaves (paused, stopped, destroyed) as the system ends it; the app's process lives
     * on, as a device keeps it.
     */
    void backOut() {
        for (int press = 0; press < 10 && current != null; press++) {
            if (dialog() != null) {
                dialog().onBackPressed();
                continue;
            }
            activity().onBackPressed();
            if (runUntil(d -> d.below.isEmpty() && d.activity().isFinishing(), 2)) {
                if (currentShown) {
                    current.pause().stop();
                }
                current.destroy();
                current = null;
            }
        }
    }

    /**
     * The activity manager's part for a started intent, as Android does it: an activity already in
     * the task comes back with the intent (onNewIntent, the activities above it leave) when it is
     * singleTask, or the intent asks to clear the top (the app pairs CLEAR_TOP with SINGLE_TOP), or
     * it is singleTop and on screen; NEW_TASK with CLEAR_TASK ends the task's activities once the
     * new one shows; otherwise a new instance goes on top.
     */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        ActivityController<? extends Activity> existing = inTask(intent.getComponent().getClassName());
        int flags = intent.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        int mode = launchMode(intent.getComponent());
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && !clearTask && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (singleTop && existing == current))) {
            return bringBack(existing, intent);
        }
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
            if (current != null && currentShown) {
                current.pause();
            }
            // An activity that finishes in onCreate is never started, as on a device.
            next.create();
            boolean shown = !next.get().isFinishing();
            if (shown) {
                next.start().postCreate(null).resume().visible();
                showWindow(next.get());
            }
            if (current != null) {
                if (currentShown) {
                    current.stop();
                }
                if (current.get().isFinishing() || clearTask) {
                    current.destroy();
                } else if (currentShown) {
                    below.push(current);
                }
            }
            while (clearTask && !below.isEmpty()) {
                below.pop().destroy();
            }
            current = next;
            currentShown = shown;
            visited.add(type.getName());
            return next.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The window manager's part when an activity comes to the screen: its view root is told the app
     * is visible. Robolectric leaves it hidden, so what waits to be shown (a drawable's animation,
     * such as the launch logo) would never start.
     */
    private static void showWindow(Activity activity) {
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        if (root != null) {
            ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        }
    }

    Activity activity() {
        return current == null ? null : current.get();
    }

    /**
     * The home key pressed while the activity on screen asks to stay in a picture-in-picture window:
     * it hears the user leave (onUserLeaveHint) and, once it asked for that window, the system shows
     * it there and tells it so (Robolectric only notes the request). Returns whether it went there.
     */
    boolean pressHome() {
        Activity activity = activity();
        current.userLeaving();
        if (!activity.isInPictureInPictureMode()) {
            return false;
        }
        activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        return true;
    }

    /**
     * The device turned to that orientation ("land", "port"): the system tells the activity on
     * screen, which handles the change itself (onConfigurationChanged) when its manifest's
     * configChanges name it, or is made again. The app's night mode stays (Robolectric's
     * qualifiers would otherwise set it back to theirs).
     */
    void turn(String orientation) {
        boolean night = (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        RuntimeEnvironment.setQualifiers("+" + orientation + (night ? "-night" : ""));
        current.configurationChange();
    }

    /**
     * Runs the main looper (and lets background work post back) until the condition holds or the
     * time is up, starting each activity the app asks for on the way. The time is what an idle
     * machine needs, tripled: a loaded CI machine runs the app's threads slower.
     */
    boolean runUntil(Predicate<StartDriver> done, long seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(3 * seconds);
        while (System.nanoTime() < end) {
            runLooperFor(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (next != null) {
                outside.add(next);
            }
            if (allowRequestedPermissions() || tellNetworkCallbacks() || runServices()) {
                continue;
            }
            if (current != null && current.get().isFinishing() && !below.isEmpty()) {
                back();
                continue;
            }
            if (done.test(this)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.test(this);
    }

    /**
     * The main looper's messages due within that many milliseconds, one at a time: after each, the
     * services it started run (runServices), as the activity manager's messages that start them
     * come before any later message, such as a reply from the network that the app awaits then.
     */
    private void runLooperFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end;
                next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
            while (runServices()) {
                // each start and stop in turn
            }
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** The manifest's launch mode of the activity. */
    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity of that class in the task (on screen or under it), or null. */
    private ActivityController<? extends Activity> inTask(String className) {
        if (current != null && current.get().getClass().getName().equals(className)) {
            return current;
        }
        for (ActivityController<? extends Activity> controller : below) {
            if (controller.get().getClass().getName().equals(className)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * An activity in the task started again (see start): the activities above it leave, and it gets
     * the intent (onNewIntent, paused around it when on screen) and comes back, unless it finished there.
     */
    private Activity bringBack(ActivityController<? extends Activity> target, Intent intent) {
        boolean stopped = current != target;
        if (stopped) {
            if (currentShown) {
                current.pause().stop();
            }
            current.destroy();
            while (below.peek() != target) {
                below.pop().destroy();
            }
            current = below.pop();
        }
        current.newIntent(intent);
        if (stopped) {
            currentShown = !current.get().isFinishing();
            if (currentShown) {
                current.restart().resume();
                visited.add(current.get().getClass().getName());
            }
        }
        return current.get();
    }

    /**
     * The current activity finished: it leaves, the one under it comes back (restarted) and gets
     * its result, as the system hands it to the caller of startActivityForResult, then resumes.
     */
    private void back() {
        Activity gone = current.get();
        ShadowActivity shadow = shadowOf(gone);
        if (currentShown) {
            current.pause().stop();
        }
        current.destroy();
        current = below.pop();
        currentShown = true;
        current.restart();
        try {
            shadowOf(current.get()).receiveResult(gone.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        } catch (NullPointerException notForResult) {
            // started with startActivity: no result goes back
        }
        current.resume();
        visited.add(current.get().getClass().getName());
    }

    /**
     * The system's part for a network callback the app registers: it is told at once of the
     * network that is up (the Wi-Fi), as a device reports each matching network through
     * onAvailable. False when no callback was newly registered.
     */
    private boolean tellNetworkCallbacks() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Set<ConnectivityManager.NetworkCallback> registered = shadowOf(connectivity).getNetworkCallbacks();
        told.retainAll(registered);
        boolean any = false;
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(registered)) {
            if (told.add(callback) && connectivity.getActiveNetwork() != null) {
                callback.onAvailable(connectivity.getActiveNetwork());
                any = true;
            }
        }
        return any;
    }

    /** The app's running service of that class, or null. */
    <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> running = services.get(type.getName());
        return running == null ? null : type.cast(running.get());
    }

    /**
     * The activity manager's part for the app's services: each one started is created once and
     * given every start (onStartCommand), each one stopped is destroyed (the starts the app made
     * since the last call first, then its stops). The service's own calls are made directly, as
     * the system's messages: the controller's would run the main looper after each. False when
     * none was started or stopped.
     */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        Intent started = shadowOf(app).getNextStartedService();
        Intent intent = started != null ? started : shadowOf(app).getNextStoppedService();
        if (intent == null) {
            return false;
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return true; // another app's service: its process runs it, not the app's
        }
        String name = info.serviceInfo.name;
        ServiceController<? extends Service> running = services.remove(name);
        if (started != null) {
            if (running == null) {
                try {
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.get().onCreate();
            }
            running.get().onStartCommand(intent, 0, ++startId);
            services.put(name, running);
        } else if (running != null) {
            running.get().onDestroy();
        }
        return true;
    }

    /**
     * The system's permission prompt, answered "Allow": the permissions the activity asked for
     * are granted and the result goes back to it. False when nothing new was asked.
     */
    private boolean allowRequestedPermissions() {
        Activity activity = activity();
        ShadowActivity.PermissionsRequest request =
                activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("  permissions asked: " + Arrays.toString(request.requestedPermissions) + ", allowed");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * The button a user presses to go on (an AppCompat or a platform alert): the positive one when
     * the dialog shows it, else its only button (a notice's "OK" may sit in another slot); null when there is none to press.
     */
    static View goOnButton(Dialog dialog) {
        if (!(dialog instanceof AlertDialog) && !(dialog instanceof android.app.AlertDialog)) {
            return null;
        }
        View only = null;
        int shown = 0;
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                    : ((android.app.AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    return button;
                }
                only = button;
                shown++;
            }
        }
        return shown == 1 ? only : null;
    }

    /** The dialog on screen, if any. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The activity and the fragments it shows, innermost last. */
    String describe() {
        Activity activity = activity();
        StringBuilder out = new StringBuilder(activity == null ? "(none)" : activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                describe(fragment, "  ", out);
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("\n  dialog: ").append(dialog.getClass().getName());
        }
        return out.toString();
    }

    private static void describe(Fragment fragment, String indent, StringBuilder out) {
        if (!fragment.isAdded()) {
            return;
        }
        out.append('\n').append(indent).append(fragment.getClass().getName())
                .append(fragment.isVisible() ? "" : " (not visible)");
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            describe(child, indent + "  ", out);
        }
    }

    /** Draws the window (and a dialog over it) into a PNG file. */
    File screenshot(String name) throws IOException {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                    (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start-screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
