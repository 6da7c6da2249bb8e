/*
 * One factory method turns a thread factory and an ExecutorConfig into an executor service that
 * must not be null.
 */
package app.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors ExecutorProvider hands out.
 */
public interface SearchArtistAdapter {
    @NonNull
    ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig configuration);
}
