package gartedex;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class PublishSubject<T> extends Subject<T> {

    /**
     * TERMINATED and EMPTY are both empty but distinct arrays; the code compares them by identity,
     * so they must stay separate instances.
     */
    public static final PublishObserver[] TERMINATED = new PublishObserver[0];
    public static final PublishObserver[] EMPTY = new PublishObserver[0];

    public final AtomicReference<PublishObserver<T>[]> subscribers = new AtomicReference<PublishObserver<T>[]>(EMPTY);

    /**
     * Written before subscribers is swapped to TERMINATED, so a subscriber that finds TERMINATED
     * in add then sees the error.
     */
    public Throwable error;

    public PublishSubject() {
    }

    /**
     * Constructs a PublishSubject.
     * @param <T> the value type
     * @return the new PublishSubject
     */
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // If onSubscribe is called after termination, the given handle is disposed at once; otherwise onSubscribe does
        // nothing.
        if (subscribers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        // Delivers to a snapshot; observers added during delivery miss this value.
        PublishObserver<T>[] a = subscribers.get();
        for (PublishObserver<T> pc : a) {
            pc.next(t);
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        PublishObserver<T> ps = new PublishObserver<T>(observer, this);
        // observer.onSubscribe receives ps before add, so the observer may dispose it there; the check after
        // add then removes it.
        observer.onSubscribe(ps);
        if (add(ps)) {
            if (ps.isDisposed()) {
                remove(ps);
            }
        } else {
            // Subscribing after termination only replays the end: the stored error if any,
            // otherwise completion.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        // Repeated onComplete calls do nothing.
        if (subscribers.get() == TERMINATED) {
            return;
        }
        PublishObserver<T>[] a = subscribers.getAndSet(TERMINATED);
        for (PublishObserver<T> pc : a) {
            pc.complete();
        }
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // After termination a second error has no observers and is handed to RxJavaPlugins.onError.
        if (subscribers.get() == TERMINATED) {
            RxJavaPlugins.onError(t);
            return;
        }

        // Must precede the swap below.
        error = t;

        for (PublishObserver<T> pc : subscribers.getAndSet(TERMINATED)) {
            pc.error(t);
        }
    }

    /**
     * Tries to add the given subscriber to the subscribers array atomically
     * or returns false if the subject has terminated.
     *
     * @param ps the subscriber to add
     * @return true if successful, false if the subject has terminated
     */
    public boolean add(PublishObserver<T> ps) {
        for (; ; ) {
            PublishObserver<T>[] a = subscribers.get();
            if (a == TERMINATED) {
                return false;
            }

            // Copy-on-write: a new array each time, so readers iterating the old one are
            // unaffected; the loop retries if another add or remove changed the array first.
            int n = a.length;
            @SuppressWarnings("unchecked") PublishObserver<T>[] b = new PublishObserver[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;

            if (subscribers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * Atomically removes the given subscriber if it is subscribed to the subject.
     *
     * @param ps the subscriber to remove
     */
    public void remove(PublishObserver<T> ps) {
        for (; ; ) {
            PublishObserver<T>[] a = subscribers.get();
            int n = a.length;
            // Covers both EMPTY and TERMINATED, so removal after termination does nothing.
            if (n == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishObserver<T>[] b;

            if (n == 1) {
                // Removing the last observer restores the shared EMPTY; e.g. n=3, j=1 copies a[0]
                // and a[2] into a length-2 array.
                b = EMPTY;
            } else {
                b = new PublishObserver[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }
            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * The AtomicBoolean value is the disposed flag.
     */
    public static final class PublishObserver<T> extends AtomicBoolean implements Disposable {

        public final Observer<? super T> downstream;

        public final PublishSubject<T> parent;

        public PublishObserver(Observer<? super T> downstream, PublishSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        public void next(T value) {
            if (!get()) {
                downstream.onNext(value);
            }
        }

        public void error(Throwable e) {
            // An error reaching a disposed observer goes to RxJavaPlugins.onError instead of downstream.
            if (get()) {
                RxJavaPlugins.onError(e);
            } else {
                downstream.onError(e);
            }
        }

        public void complete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // Only the first dispose removes the observer from the parent.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
