/*
 * Runs AsyncTasks on a private, bounded thread pool instead of the platform's shared executor. The
 * pool keeps three core threads and queues up to 128 waiting tasks. It grows toward five threads
 * only once that queue is full, and beyond that it rejects new tasks, which callers must handle.
 */
package com.sybedor.synapse.kddi.android.library.http;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * APIアクセス用のAsyncTaskのスレッドプール。
 * <p/>
 * KDDIライブラリが個別に所有し、KDDIライブラリ外の処理と影響を及ぼさないようにする。
 */
class SynapseTaskExecutor {
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 1;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    private static final int QUEUE_SIZE = 128;
    /**
     * Bounded queue: at most 128 tasks wait, so with five running threads the pool holds 133 tasks
     * before it starts rejecting.
     */
    private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<Runnable>(
            QUEUE_SIZE);
    private static final ThreadFactory THREAD_FACTORY = new SynapseTaskThreadFactory();

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TIME_UNIT, QUEUE, THREAD_FACTORY);

    private SynapseTaskExecutor() {
    }

    public static <Params, Progress, Result> void execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(EXECUTOR, params);
    }

    public static class SynapseTaskThreadFactory implements ThreadFactory {

        private final AtomicInteger count = new AtomicInteger(1);

        private SynapseTaskThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names each new thread with a counter starting at 1, giving SynapseTask #1, then
            // SynapseTask #2, and so on.
            return new Thread(r, "SynapseTask #" + count.getAndIncrement());
        }

    }
}
