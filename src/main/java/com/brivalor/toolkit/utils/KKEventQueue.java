package com.brivalor.toolkit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks added to it one after another, in the order added, once start() is called.
 * A task added with THREAD_WORKER runs on the queue's own background thread, one added with
 * THREAD_MAIN on the main thread (the queue waits for it). Tasks added while the queue runs are
 * run in the same pass.
 */
public class KKEventQueue {

    public static final int THREAD_MAIN = 0;
    public static final int THREAD_WORKER = 1;

    private final ArrayList<Runnable> tasks = new ArrayList<>();
    private final ArrayList<Integer> threads = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private boolean draining;
    private KKEventQueueListener listener;

    public synchronized void add(Runnable task, int thread) {
        tasks.add(task);
        threads.add(thread);
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    public synchronized void setListener(KKEventQueueListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (draining || tasks.isEmpty()) {
            return;
        }
        draining = true;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "KKEventQueue");
                thread.setDaemon(true);
                return thread;
            });
        }
        executor.execute(this::drain);
    }

    private void drain() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Runnable task;
            int thread;
            synchronized (this) {
                if (tasks.isEmpty()) {
                    draining = false;
                    break;
                }
                task = tasks.remove(0);
                thread = threads.remove(0);
            }
            run(task, thread);
        }
        final KKEventQueueListener completed;
        synchronized (this) {
            completed = listener;
        }
        if (completed != null) {
            mainHandler.post(completed::onQueueCompleted);
        }
    }

    private void run(Runnable task, int thread) {
        if (thread == THREAD_MAIN) {
            final CountDownLatch done = new CountDownLatch(1);
            mainHandler.post(() -> {
                try {
                    runLogged(task);
                } finally {
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            runLogged(task);
        }
    }

    private static void runLogged(Runnable task) {
        // One failing task is logged and does not stop the ones after it.
        try {
            task.run();
        } catch (RuntimeException e) {
            KKDebug.e(e);
        }
    }
}
