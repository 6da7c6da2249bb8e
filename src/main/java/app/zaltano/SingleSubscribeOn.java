/*
 * Subscribes to the source on the given Scheduler instead of the caller's thread, passing items,
 * completion and errors straight to the downstream Observer. SubscribeOnObserver holds two
 * Disposables: it holds the scheduled task in itself, as an AtomicReference, and the source's
 * subscription in upstream. Disposing it clears both.
 */
package app.zaltano;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleSubscribeOn<T> extends AbstractSingleOperator<T,T>{

    public final Scheduler scheduler;
    public SingleSubscribeOn(ObservableSource<T> source, Scheduler scheduler){
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // Downstream receives parent before the task is scheduled, so it can dispose while the
        // subscription is still pending. If dispose runs before setResource, the slot is already
        // disposed, and setOnce then disposes the scheduled task.
        observer.onSubscribe(parent);
        parent.setResource(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    public final class SubscribeTask implements Runnable{
        public final SubscribeOnObserver<T> parent;
        public SubscribeTask(SubscribeOnObserver<T> parent){
            this.parent = parent;
        }
        @Override
        public void run() {
            source.subscribe(parent);
        }
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
      public final Observer<? super T> downstream;
      public final AtomicReference<Disposable> upstream;

        public SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce keeps the first upstream Disposable; if dispose has already run, the new one
            // is disposed at once.
            DisposableHelper.setOnce(this.upstream, d);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        public void setResource(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }
        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }

        /**
         * Checks only the scheduled-task slot, which dispose always sets to disposed.
         */
        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
