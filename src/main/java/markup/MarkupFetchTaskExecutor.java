/*
 * Runs fetch tasks one at a time on a worker thread over PriorityExecutor's queue, with extra
 * rules for MarkupFetchTask. A HIGHEST task jumps the queue and stops the task that is running,
 * while other tasks wait in arrival order. Here the queue, runningTask and workerThread, which are
 * shared with the worker, are read or changed only while holding the queue's monitor.
 */
package markup;

import io.repro.android.m_2;

import inappmessage.InAppMessage;

import java.util.Iterator;
import java.util.concurrent.Future;

public class MarkupFetchTaskExecutor<V> extends PriorityExecutor<V> {

    @Override
    public Future<V> enqueue(BaseLoginPageBinding<V> task, Priority priority) {
        TaskFuture<V> future = new TaskFuture<>();
        QueuedTask<V> queuedTask = new QueuedTask<>(task, priority, future);

        synchronized (queue) {
            m_2.e("MarkupFetchTaskExecutor#enqueueTask: task = " + queuedTask);
            // A HIGHEST task cancels the running task and interrupts the worker, which ends a
            // MarkupFetchTask still in its back-off sleep. It then goes to the head so it runs
            // next.
            if (queuedTask.priority == Priority.HIGHEST) {
                if (runningTask != null) {
                    runningTask.cancel();
                    workerThread.interrupt();
                    m_2.e("MarkupFetchTaskExecutor#enqueueTask: cancelled running task = " + runningTask);
                }
                queue.offerFirst(queuedTask);
                m_2.e("MarkupFetchTaskExecutor#enqueueTask: added to head");
            } else {
                queue.offerLast(queuedTask);
                m_2.e("MarkupFetchTaskExecutor#enqueueTask: added to tail");
            }

            // A worker thread is started only when none is recorded and isRunning() is false.
            if (workerThread == null) {
                if (!isRunning()) {
                    workerThread = new Thread(new Worker(), "io.repro.android.message.data.MarkupFetchTaskExecutor#enqueueTask");
                    workerThread.start();
                }
            }
        }
        return future;
    }

    public void removeTasksFor(InAppMessage targetMessage, MarkupFetchTask newTask) {
        synchronized (queue) {
            if (runningTask != null && runningTask.task instanceof MarkupFetchTask) {
                MarkupFetchTask markupFetchTask = (MarkupFetchTask) runningTask.task;
                if (markupFetchTask.getMessage().getMessageId().equals(targetMessage.getMessageId())) {
                    // Only a running LOWEST task for the same message is cancelled, so an urgent
                    // HIGHEST fetch keeps running.
                    if (runningTask.priority == Priority.LOWEST) {
                        if (!markupFetchTask.matches(newTask)) {
                            runningTask.cancel();
                        }
                    }
                }
            }

            // Queued tasks of any priority with the same message ID are removed unless matches
            // holds; e.g. after retry 1 succeeds, queued retries 2 to 4 differ in retryCount and
            // are removed.
            Iterator<QueuedTask<V>> iterator = queue.iterator();
            while (iterator.hasNext()) {
                QueuedTask<V> queuedTask = iterator.next();
                if (queuedTask.task instanceof MarkupFetchTask) {
                    MarkupFetchTask markupTask = (MarkupFetchTask) queuedTask.task;
                    if (markupTask.getMessage().getMessageId().equals(targetMessage.getMessageId())) {
                        if (!markupTask.matches(newTask)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    public void clearQueue() {
        synchronized (queue) {
            if (runningTask != null) {
                runningTask.cancel();
            }
            queue.clear();
        }
        m_2.e("MarkupFetchTaskExecutor: Cleared fetching queue.");
    }
}
