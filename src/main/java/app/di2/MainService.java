/*
 * Concrete service singleton; a lazily loaded holder provides its one instance.
 * initServiceComponent creates the shared ServiceState2 and the STB remote controller before the
 * base setup runs, and onServiceStarted adds the advertising-id handoff. Two helpers delay work
 * until KKService reports running. runWhenServiceReady retries a runnable every 300 ms with no way
 * to cancel it. DelayedRunnableQueue retries the same way but keeps one wrapper per runnable, so
 * pending retries can be cancelled.
 */
package app.di2;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.utils.KKEventQueue;
import com.brivalor.video.KVAppBase;
import com.sybedor.synapse.kddi.android.library.SynapseConfig;

import app.cooperation.StbRemoteController;
import app.raltenia.playback.Logger;
import app.util.DeviceUtils;

import java.util.Map;

public class MainService extends AppService {

    /**
     * Created in initServiceComponent with the application context.
     */
    public static StbRemoteController bootstrapper;

    public static void runWhenServiceReady(Runnable runnable) {
        // When the service is running, the runnable runs at once on the calling thread, and a null
        // runnable is skipped. Otherwise this re-checks every 300 ms on the main thread with no
        // limit, polling until the service runs.
        if (KKService.isRunning()) {
            if (runnable != null)
                runnable.run();
        } else {
            new Handler(android.os.Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runWhenServiceReady(runnable);
                        }
                    }, 300);
        }
    }

    public static MainService getInstance() {
        // The holder class, and with it the instance, is initialised on the first call. JVM class
        // initialisation makes that happen exactly once.
        return SingletonHolder.getInstance();
    }

    @Override
    public void initServiceComponent(KKEventQueue evtQueue) {
        // A new state replaces any previous one before the base class builds the components and
        // queues the startup work.
        serviceState = new ServiceState2();
        bootstrapper = new StbRemoteController(KVAppBase.getAppContext());
        super.initServiceComponent(evtQueue);
    }

    @Override
    public void onServiceStarted() {
        super.onServiceStarted();
        // Runs after the base class's onServiceStarted.
        setAdvertisingId();
    }

    // Passes the Google Play advertising id to the Synapse SDK.
    public final void setAdvertisingId() {
        if (DeviceUtils.checkGooglePlayServices()) {
            try {
                // Any exception from the lookup or the handoff is logged, and the id is not set.
                // Without Play services, only an info line is logged.
                final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(KVAppBase.getAppContext());
                SynapseConfig.setPlayAdvertisingId(info.getId(), info.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                Logger.error("SynapseConfig setPlayAdvertisingId failed exception: ", e);
            }
        } else {
            Logger.info("SynapseConfig setPlayAdvertisingId failed");
        }
    }

    /**
     * Singleton holder only loaded on getInstance().
     */
    public static class SingletonHolder {
        public static final MainService INSTANCE = new MainService();

        public static MainService getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Runs Runnables once the service is running, retrying every 300 ms until then.
     * <p>
     * A pending Runnable can be cancelled by passing the same instance to cancel().
     */
    public static class DelayedRunnableQueue {
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Maps each caller's runnable to the retry wrapper posted for it, so repeated posts reuse
         * one wrapper and cancel can find it. The map is not synchronized.
         */
        public final Map<Runnable, Runnable> pendingRunnables = new ArrayMap<>();

        private void retryRunnable(Runnable r) {
            postWhenReady(r);
        }

        public void cancel(Runnable r) {
            // Runnables that are unknown or have already run have no entry, so this is a no-op for
            // them. removeCallbacks drops every queued post of the wrapper.
            Runnable wrapped = pendingRunnables.get(r);
            if (wrapped != null) {
                handler.removeCallbacks(wrapped);
                pendingRunnables.remove(r);
            }
        }

        /**
         * Removes every pending wrapper from the handler and forgets all entries.
         */
        public void cancelAll() {
            for (Runnable r : pendingRunnables.keySet())
                handler.removeCallbacks(pendingRunnables.get(r));
            pendingRunnables.clear();
        }

        public void postWhenReady(Runnable r) {
            // When the service is running, the runnable runs now on the calling thread and its
            // entry is dropped. Otherwise the stored wrapper, created on first use, is posted 300
            // ms later, and each firing calls back into this method. Example: if the service
            // starts 700 ms after the first call, the checks at 300 and 600 ms repost, and the
            // runnable runs at 900 ms.
            if (KKService.isRunning()) {
                pendingRunnables.remove(r);
                r.run();
            } else {
                Runnable wrapped = pendingRunnables.get(r);
                if (wrapped == null) {
                    wrapped = () -> retryRunnable(r);
                    pendingRunnables.put(r, wrapped);
                }
                // Posting again while a retry is pending queues the same wrapper a second time, so
                // both posts keep retrying until the runnable executes.
                handler.postDelayed(wrapped, 300);
            }
        }
    }
}
