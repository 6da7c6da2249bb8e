package app.reactive;

import java.util.concurrent.atomic.AtomicReference;

import zj.m_2;
import zj.n_2;
import zj.o_2;
import zj.p_2;

public final class ObserveOnSingle<T> extends n_2<T> {

    public final p_2<T> source;
    public final m_2 scheduler;

    public ObserveOnSingle(p_2<T> source, m_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void d(o_2<? super T> observer) {
        source.a(new ObserveOnObserver<T>(observer, scheduler));
    }

    /**
     * The held reference starts as the upstream one. When a result arrives, it is replaced by the
     * result of scheduler.b.
     */
    public static final class ObserveOnObserver<T> extends AtomicReference<ck.b_2>
            implements o_2<T>, ck.b_2, Runnable {

        public final o_2<? super T> downstream;
        public final m_2 scheduler;

        public T value;
        public Throwable error;

        public ObserveOnObserver(o_2<? super T> downstream, m_2 scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void a(ck.b_2 d) {
            // downstream receives this only on the first successful setOnce.
            if (fk.b_2.setOnce(this, d)) {
                downstream.a(this);
            }
        }

        @Override
        public void dispose() {
            fk.b_2.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return fk.b_2.isDisposed(get());
        }

        /**
         * The error is stored before scheduler.b is given this, so run can read it.
         */
        @Override
        public void onError(Throwable e) {
            error = e;
            fk.b_2.replace(this, scheduler.b(this));

        }

        /**
         * The value is stored before scheduler.b is given this, so run can read it.
         */
        @Override
        public void onSuccess(T t) {
            value = t;
            fk.b_2.replace(this, scheduler.b(this));
        }

        /**
         * A non-null error takes precedence. Otherwise the stored value is delivered.
         */
        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }
    }
}
