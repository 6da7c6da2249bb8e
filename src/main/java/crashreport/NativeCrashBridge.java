package crashreport;

import androidx.annotation.NonNull;

import crashdata.RetryHandler;

/**
 * Crashlytics connection to native crash capture and processing.
 */
public interface NativeCrashBridge {

    /**
     * Ends native tracking of the given session.
     */
    void closeSession(@NonNull String sessionId);

    /**
     * Gives the files the native component keeps for a session.
     */
    @NonNull
    CrashFiles getSessionFiles(@NonNull String sessionId);

    /**
     * Notifies the native component that a new session is being opened.
     */
    void openSession(@NonNull String sessionId,
                     @NonNull String sessionDir,
                     long startedAt,
                     @NonNull RetryHandler retryHandler);

    /**
     * Whether the native component knows this session.
     */
    boolean hasSession(@NonNull String sessionId);

}
