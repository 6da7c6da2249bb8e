/*
 * A Single operator that subscribes to the source on a given scheduler. subscribeActual creates a
 * SubscribeTask and gives it to the downstream observer first, then schedules the task. When the
 * task runs on the scheduler, it subscribes to the source and passes success or error straight
 * through. The task tracks two things: the upstream disposable in its own AtomicReference slot,
 * and the scheduled work in a SequentialDisposable. Disposing the task cancels both.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SubscribeOnSingle<T> extends Single<T> {

    public final SingleSource<? extends T> source;
    public final Scheduler scheduler;

    public SubscribeOnSingle(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        SubscribeTask<T> task = new SubscribeTask<T>(observer, source);
        // onSubscribe is called before scheduling, so downstream can dispose even before the
        // source is subscribed.
        observer.onSubscribe(task);
        Disposable f = scheduler.scheduleDirect(task);
        // If downstream has already disposed, SequentialDisposable.replace disposes the newly
        // scheduled work at once.
        task.disposable.replace(f);
    }

    public static final class SubscribeTask<T>
            extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        public final SingleObserver<? super T> downstream;

        public final SingleSource<? extends T> source;

        public final SequentialDisposable disposable;

        public SubscribeTask(SingleObserver<? super T> observer, SingleSource<? extends T> source) {
            this.downstream = observer;
            this.source = source;
            this.disposable = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores the upstream disposable in this task's own slot, separate from the scheduled
            // work.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            disposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Only the upstream slot is checked here, not the scheduled-work disposable.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(t);
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread, so the subscription to the source happens there.
            source.subscribe(this);
        }
    }
}
