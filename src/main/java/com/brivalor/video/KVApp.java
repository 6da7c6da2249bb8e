/*
 * Sets up process-wide services once at application start and then hands out shared, lazily built
 * objects. onCreate runs a fixed sequence. It schedules the end of a 1.5 second startup phase and
 * sets SDK options and the churn controller before the base class onCreate. After that it
 * initializes the registry, activity callbacks, crash logging, the cast controller, tracking,
 * notifications, client logging, the connectivity receiver, device reporting and the process
 * lifecycle observer. Each activity lifecycle event is forwarded to whatever LoginLifecycle
 * currentInstance returns at that moment, and the analytics trackers are created on first request
 * under the instance lock.
 */
package com.brivalor.video;

import playlog.core.PlayLogWriter;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.amplify.AmplifyManager;
import com.lanretix.android.raltenia.core.presentation.AppLifecycleObserver;
import com.brivalor.video.library.controller.clientlog.download.DownloadClientLogger;
import com.sybedor.synapse.kddi.android.library.SynapseConfig;

import app.analytics.DialogStack;

import analytics.repro.ReproSetup;

import app.login.LoginRouter;
import app.login.NullLoginHandler;
import app.login.LoginLifecycle;

import app.util.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.prefs.SettingsPrefs;

import app.di2.AppService;
import app.di2.HiltApplicationBase;
import app.di2.AmplifyRegistry;

import app.cooperation.ChurnFlowController;
import app.cooperation.CrashLogHandler;
import app.cooperation.CastControllerBase;
import app.cooperation.CastControllerFactory;
import app.cooperation.DownloadNetworkController;
import app.cooperation.NotificationBase;

import app.analytics2.AdjustTracker;
import app.content2.ReceiverRegistrar;
import session.UserSession;
import jf.GoogleAnalyticsTracker;
import app.raltenia.playback.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class KVApp extends HiltApplicationBase {
    public static final String TAG = KVApp.class.getSimpleName();

    /**
     * Each time any activity resumes, this queue is told to show all its dialogs.
     */
    public DialogStack activityTracker = new DialogStack();
    public FirebaseAnalytics firebaseAnalytics;
    public Tracker gaTracker;
    public Application.ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Bound to the main looper, so the delayed startup-phase reset runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only lowers the flag; nothing in this class sets it back to true.
     */
    public static void endStartupPhase() {
        startupPhase = false;
    }

    @NonNull
    public static LoginLifecycle currentInstance() {
        // The component is looked up on every call rather than cached. Events that arrive before
        // the registry has a component go to a fresh NullLoginHandler, and later ones go to the
        // active login manager.
        LoginRouter appComponent = AmplifyRegistry.getAppComponent();
        if (appComponent == null) {
            return new NullLoginHandler();
        }

        return appComponent.getActiveLoginManager();
    }

    public static CastControllerBase sharedComponent;
    /**
     * True from class load until endStartupPhase runs, which onCreate schedules 1500 ms after it
     * starts.
     */
    public static boolean startupPhase = true;

    public final void initHook() {
    }

    @Override
    public void onCreate() {
        // Posted first, so the 1500 ms window counts from the very start of onCreate.
        mainHandler.postDelayed(KVApp::endStartupPhase, 1500L);
        // This call and the next run before super.onCreate, so they cannot rely on anything the
        // base class sets up there.
        configureSynapse();
        initPlatformBridge();
        // Night mode is forced on for the whole app before any activity is created, regardless of
        // the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate();

        // The registry must be initialized before the next line registers callbacks that call
        // currentInstance, and before initAmplify reads its manager.
        AmplifyRegistry.init(this);
        registerActivityCallbacks();
        CrashLogHandler.getInstance().install(this);

        // sharedComponent is null until this assignment.
        sharedComponent = CastControllerFactory.create(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ReproSetup.setup(KVApp.this);
        initHook();

        AdjustTracker.start(this, buildAdjustConfig());

        NotificationBase.init();
        initClientLog();
        registerConnectivityReceiver();
        initAmplify();
        reportDeviceInfo();
        registerLifecycleObserver();

        Logger.e(TAG, "KVApp, onCreate()");
    }

    public final void configureSynapse() {
        // The English flag is true for every default locale except exactly ja or ja_JP, because
        // getLanguageCode only returns ja or en.
        SynapseConfig.setMenuName(getString(R.string.synapse_menu_name));
        SynapseConfig.setEnglishLocale("en".equals(getLanguageCode()));

        SynapseConfig.setDmpTargetingEnabled(true);
        // Debug mode is on for every build that DeviceUtils does not report as production.
        SynapseConfig.setDebugMode(!DeviceUtils.isProductionBuild(getApplicationContext()));
        SynapseConfig.setLogEnabled(false);
        SynapseConfig.setCacheEnabled(true);
    }

    public boolean isStartupPhase() {
        return startupPhase;
    }

    public final void registerLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(getActivityCallbacks());
    }

    public final void initClientLog() {
        // Whichever listener callback fires first, session start or log error, releases the latch,
        // so a failed start does not hold the wait for the full timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        final long clientLogTimeout = 15L;

        DownloadClientLogger logger = AppService.teleportationController.createDownloadController(
                KVAppBase.getAppContext(),
                new PlayLogWriter.LogListener() {
                    @Override
                    public void onSessionStarted() {
                        latch.countDown();
                    }

                    @Override
                    public void onLogError(String error) {
                        latch.countDown();
                    }
                });
        // The session is started and the download manager registered as listener before the wait
        // begins.
        logger.startSession();
        logger.registerListener(DownloadService.getDownloadManager());

        try {
            // Waits on the calling thread, which is the main thread during onCreate, for up to 15
            // seconds. The boolean result is ignored, so a timeout lets startup continue the same
            // way a success does.
            latch.await(clientLogTimeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final AdjustTracker.AdjustSettings buildAdjustConfig() {
        // Production mode follows the master environment check, while debug output stays off in
        // every build.
        return new AdjustTracker.AdjustSettings.Builder()
                .withToken(getString(R.string.adjust_token))
                .withProduction(DeviceUtils.isMasterEnvironment())
                .withDebug(false)
                .build();
    }

    /**
     * Built once and cached, so repeated calls return the same object and
     * registerActivityCallbacks registers that same instance.
     */
    public Application.ActivityLifecycleCallbacks getActivityCallbacks() {
        if (activityCallbacks == null) {
            activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    KVApp.currentInstance().onActivityCreated(activity, savedInstanceState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    KVApp.currentInstance().onActivityDestroyed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    KVApp.currentInstance().onActivityPaused(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Dialogs are shown before the login lifecycle is told of the resume.
                    activityTracker.showAllDialogs();
                    KVApp.currentInstance().onActivityResumed(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    KVApp.currentInstance().onActivitySaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    KVApp.currentInstance().onActivityStarted(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    KVApp.currentInstance().onActivityStopped(activity);
                }
            };
        }
        return activityCallbacks;
    }

    /**
     * Synchronized on the application instance, so concurrent first calls create a single
     * instance.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        return firebaseAnalytics;
    }

    public synchronized Tracker getGaTracker() {
        // The tracker configuration is chosen in this order: an unsupported device gets the
        // internal test tracker whatever the environment; otherwise the master environment gets
        // the production tracker and every other case the testing tracker.
        if (gaTracker == null) {
            GoogleAnalytics trackerFactory = GoogleAnalytics.getInstance(this);
            if (DeviceUtils.isNotSupported()) {
                Logger.e(TAG, "Create GA tracker with internal test tracker.");
                gaTracker = trackerFactory.newTracker(R.xml.internal_test_tracker);
            } else {
                if (DeviceUtils.isMasterEnvironment()) {
                    Logger.e(TAG, "Create GA tracker with production tracker.");
                    gaTracker = trackerFactory.newTracker(R.xml.production_tracker);
                } else {
                    Logger.e(TAG, "Create GA tracker with testing tracker.");
                    gaTracker = trackerFactory.newTracker(R.xml.testing_tracker);
                }
            }
        }

        return gaTracker;
    }

    public final String getLanguageCode() {
        String languageCode = "en";

        final Locale systemLanguage = Locale.getDefault();
        // Locale.equals compares language, country and variant, so only ja and ja_JP give ja; a
        // locale such as ja_US falls back to en.
        if (Locale.JAPAN.equals(systemLanguage) || Locale.JAPANESE.equals(systemLanguage)) {
            languageCode = "ja";
        }

        return languageCode;
    }

    public final void initAmplify() {
        AmplifyManager amplifyManager = AmplifyRegistry.getAmplifyManager();
        // When the manager is missing, only a warning is logged and startup continues without
        // configuring it.
        if (amplifyManager != null) {
            amplifyManager.configure(getApplicationContext());
        } else {
            Logger.w(TAG, "Hilt fails to initialize AmplifyManager.");
        }
    }

    public final void registerConnectivityReceiver() {
        DownloadNetworkController downloadNetworkController = DownloadService.getDownloadNetworkController();
        // The receiver is registered for connectivity broadcasts only when the controller does not
        // already report monitoring, and the controller is enabled right after.
        if (!downloadNetworkController.isMonitoring()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ReceiverRegistrar.registerReceiverCompat(
                    this,
                    downloadNetworkController.getReceiver(),
                    intentFilter,
                    null
            );
            downloadNetworkController.setEnabled(true);
        }
    }

    public final void reportDeviceInfo() {
        GoogleAnalyticsTracker.setUserProperty(
                GoogleAnalyticsTracker.DimensionKey.MODEL_NAME.getDimensionName(),
                Build.MODEL);
        GoogleAnalyticsTracker.setUserProperty(
                GoogleAnalyticsTracker.DimensionKey.BRAND_NAME.getDimensionName(),
                Build.BRAND);
        // The default login status is true only when the stored login type passes hasLoginType.
        if (DeviceUtils.hasLoginType(SettingsPrefs.getInstance().getLoginType())) {
            GoogleAnalyticsTracker.setDefaultLoginStatus(true);
        } else {
            GoogleAnalyticsTracker.setDefaultLoginStatus(false);
        }
    }

    public final void initPlatformBridge() {
        // Stores a new controller in a static field of UserSession, replacing any earlier one.
        UserSession.churnFlowController = new ChurnFlowController();
    }
}
