/*
 * A Single operator that hands the upstream result or error to the downstream observer on a given
 * scheduler. Subscribing wraps the observer in ObserveOnObserver, which stores the value or error
 * and schedules itself. Its run method then passes the stored outcome on from the scheduler's
 * thread. One AtomicReference slot holds first the upstream disposable and then the scheduled
 * task, so dispose cancels whichever is current.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class ObserveOnSingle<T> extends Single<T> {

    public final SingleSource<T> source;
    public final Scheduler scheduler;

    public ObserveOnSingle(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ObserveOnObserver<T>(observer, scheduler));
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        public final SingleObserver<? super T> downstream;
        public final Scheduler scheduler;

        public T value;
        public Throwable error;

        public ObserveOnObserver(SingleObserver<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first upstream disposable. Downstream receives this
            // wrapper, so disposing it also cancels a delivery that is already scheduled.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            // replace swaps the upstream disposable for the scheduled task without disposing the
            // old one, keeping the pending delivery cancellable.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));

        }

        @Override
        public void onSuccess(T t) {
            // The value is stored before scheduling so that run can read it on the scheduler's
            // thread.
            value = t;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // The error is checked first. run delivers the value only when no error was stored, so
            // exactly one downstream signal is sent.
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }
    }
}
