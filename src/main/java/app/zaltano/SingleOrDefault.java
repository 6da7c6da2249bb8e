/*
 * Turns an ObservableSource into a Single that succeeds with the source's only item, or with
 * defaultValue when the source completes empty. OrDefaultObserver subscribes to the source, keeps
 * at most one item in value, and uses done so that only one terminal signal reaches the downstream
 * SingleObserver. It is also the Disposable handed downstream, and it forwards dispose to the
 * upstream.
 */
package app.zaltano;

import java.util.NoSuchElementException;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;


 public final class SingleOrDefault<T> extends Single<T>{

    public final ObservableSource<? extends T> source;

    public final T defaultValue;

    public SingleOrDefault(ObservableSource<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new OrDefaultObserver<>(observer, defaultValue));
    }

    public static final class OrDefaultObserver<T> implements Observer<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final T defaultValue;

        public Disposable upstream;

        public T value;

        public boolean done;

        public OrDefaultObserver(SingleObserver<? super T> actual,T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate returns false when d is null or upstream is already set,
            // so downstream receives onSubscribe at most once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            // A stored non-null value means a second item has arrived: with items 1 then 2, the
            // second call disposes upstream and ends with IllegalArgumentException, and done drops
            // any later signal.
            if (this.value != null) {
                done = true;
                upstream.dispose();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            this.value = value;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            // value is cleared before signalling. A source that completes after item 5 gives
            // onSuccess(5); an empty one with default 0 gives onSuccess(0); an empty one with a
            // null default gives NoSuchElementException.
            T v = value;
            value = null;
            if (v == null) {
                v = defaultValue;
            }
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }

        @Override
        public void onError(Throwable e) {
            // After a terminal event, a late error is not sent downstream again but handed to
            // RxJavaPlugins.onError.
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }
    }

}
