/*
 * Supplies executors through a swappable factory: the factory field starts as the default
 * implementation, and getFactory returns whichever factory it holds at the time of the call. The
 * default builds a fixed-size pool whose idle threads time out, wrapped so callers cannot
 * reconfigure it.
 */
package app.executor;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    public static final SearchArtistAdapter defaultFactory = new DefaultExecutorFactory();
    /**
     * Volatile, so a replacement factory assigned on one thread is seen by other threads calling
     * getFactory.
     */
    public static volatile SearchArtistAdapter factory = defaultFactory;

    public static SearchArtistAdapter getFactory() {
        return factory;
    }

    public static class DefaultExecutorFactory implements SearchArtistAdapter {
        @Override
        @NonNull
        public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig configuration) {
            // One thread with an unbounded queue, so submitted tasks run one at a time in
            // submission order.
            return createExecutor(1, threadFactory, configuration);
        }

        @SuppressLint("ThreadPoolCreation")
        @NonNull
        public ExecutorService createExecutor(int corePoolSize, ThreadFactory threadFactory, ExecutorConfig configuration) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
            // Core threads may also exit after 60 idle seconds, so an unused pool keeps no threads
            // alive.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper exposes only ExecutorService methods, so callers cannot change the pool
            // size or timeouts.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
