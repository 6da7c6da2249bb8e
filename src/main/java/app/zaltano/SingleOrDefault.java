package app.zaltano;

import java.util.NoSuchElementException;

import zj.k_2;
import zj.l_2;
import zj.n_2;
import zj.o_2;

 /**
  * Succeeds with the source's only item, or with defaultValue if the source is empty. It fails if
  * the source emits two items, or if it is empty and the default is null.
  */
 public final class SingleOrDefault<T> extends n_2<T>{

    public final k_2<? extends T> source;

    public final T defaultValue;

    public SingleOrDefault(k_2<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void d(o_2<? super T> observer) {
        source.c(new OrDefaultObserver<>(observer, defaultValue));
    }

    public static final class OrDefaultObserver<T> implements l_2<T>, ck.b_2 {

        public final o_2<? super T> downstream;

        public final T defaultValue;

        public ck.b_2 upstream;

        public T value;

        public boolean done;

        public OrDefaultObserver(o_2<? super T> actual,T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void a(ck.b_2 d) {
            // The upstream is stored, and this observer handed downstream as its disposable, only
            // when the check passes.
            if (fk.b_2.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.a(this);
            }
        }

        @Override
        public void b(T value) {
            if (done) {
                return;
            }
            // Null in value means nothing has been received yet. The second item ends the sequence
            // with an error.
            if (this.value != null) {
                // Done is set before the error so that any later item or completion is ignored.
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
            // The reference is cleared before delivery so the observer does not keep the item.
            T v = value;
            value = null;
            // Example: an empty source with default 5 succeeds with 5. An empty source with a null
            // default fails with NoSuchElementException.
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
            // pk.a_2.n.
            if (done) {
                pk.a_2.n(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }
    }

}
