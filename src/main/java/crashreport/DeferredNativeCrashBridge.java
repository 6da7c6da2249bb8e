/*
 * NativeCrashBridge that defers session opens and closes until a deferred native bridge resolves,
 * but answers queries at once. The constructor registers a callback that stores the resolved
 * bridge in bridgeRef. openSession and closeSession are queued on the deferred value. hasSession
 * and getSessionFiles read bridgeRef and fall back to false and a file set of nulls until it is
 * filled.
 */
package crashreport;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import crashdata.RetryHandler;
import deferred.DeferredValue;
import deferred.ValueProvider;

/**
 * A NativeCrashBridge that forwards all messages to the native component, once the native
 * component is available.
 */
public final class DeferredNativeCrashBridge implements NativeCrashBridge {

    public static final CrashFiles emptyFileProvider = new EmptyCrashFiles();

    /**
     * Holds null until the deferred bridge resolves. The atomic reference makes the value set in
     * the callback visible to query calls on any thread.
     */
    public final AtomicReference<NativeCrashBridge> bridgeRef = new AtomicReference<>(null);
    public final DeferredValue<NativeCrashBridge> deferredBridge;

    public DeferredNativeCrashBridge(DeferredValue<NativeCrashBridge> deferredBridge) {
        this.deferredBridge = deferredBridge;
        deferredBridge.whenAvailable(this::onBridgeAvailable);
    }

    @Override
    public void closeSession(@NonNull String sessionId) {
        deferredBridge.whenAvailable(provider -> provider.get().closeSession(sessionId));
    }

    @NonNull
    @Override
    public CrashFiles getSessionFiles(@NonNull String sessionId) {
        final NativeCrashBridge bridge = bridgeRef.get();
        // Before the bridge is available, callers get EmptyCrashFiles, whose getters all return
        // null, so callers must handle null files.
        return bridge == null ? emptyFileProvider : bridge.getSessionFiles(sessionId);
    }

    @Override
    public void openSession(@NonNull String sessionId,
                            @NonNull String sessionDir,
                            long nativeStartTime,
                            @NonNull RetryHandler retryHandler) {

        CrashLogger.getInstance().verbose("Deferring native open session: " + sessionId);
        // The arguments are captured and replayed on the bridge once the deferred value provides
        // it, rather than being dropped.
        deferredBridge.whenAvailable(
                provider -> provider.get().openSession(
                        sessionId,
                        sessionDir,
                        nativeStartTime,
                        retryHandler));
    }

    @Override
    public boolean hasSession(@NonNull String sessionId) {
        final NativeCrashBridge bridge = bridgeRef.get();
        // False both before the bridge is available and when the bridge reports no such session.
        return bridge != null && bridge.hasSession(sessionId);
    }

    private void onBridgeAvailable(ValueProvider<NativeCrashBridge> handler) {
        CrashLogger.getInstance().debug("Crashlytics native component now available.");
        bridgeRef.set(handler.get());
    }

    public static final class EmptyCrashFiles implements CrashFiles {
        @Override
        public File getSessionDir() {
            return null;
        }

        @Override
        public File getMinidumpDir() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getBinaryImagesFile() {
            return null;
        }

        @Override
        public File getSessionLogFile() {
            return null;
        }

        @Override
        public File getNativeLogDir() {
            return null;
        }
    }
}
