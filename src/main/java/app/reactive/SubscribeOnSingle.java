package app.reactive;

import java.util.concurrent.atomic.AtomicReference;

import fk.e_2;

import zj.m_2;
import zj.n_2;
import zj.o_2;
import zj.p_2;

public final class SubscribeOnSingle<T> extends n_2<T> {

    public final p_2<? extends T> source;
    public final m_2 scheduler;

    public SubscribeOnSingle(p_2<? extends T> source, m_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    /**
     * The observer gets the task before scheduler.b is called. The returned reference goes into
     * task.disposable, so dispose also reaches it.
     */
    @Override
    public void d(o_2<? super T> observer) {
        SubscribeTask<T> task = new SubscribeTask<T>(observer, source);
        observer.a(task);
        ck.b_2 f = scheduler.b(task);
        task.disposable.a(f);
    }

    public static final class SubscribeTask<T>
            extends AtomicReference<ck.b_2>
            implements o_2<T>, ck.b_2, Runnable {

        public final o_2<? super T> downstream;

        public final p_2<? extends T> source;

        public final e_2 disposable;

        public SubscribeTask(o_2<? super T> observer, p_2<? extends T> source) {
            this.downstream = observer;
            this.source = source;
            this.disposable = new e_2();
        }

        /**
         * Not forwarded downstream, because downstream already received this task in d.
         */
        @Override
        public void a(ck.b_2 d) {
            fk.b_2.setOnce(this, d);
        }

        @Override
        public void dispose() {
            fk.b_2.dispose(this);
            disposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            return fk.b_2.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(t);
        }

        /**
         * source.a is invoked only from here, never from d.
         */
        @Override
        public void run() {
            source.a(this);
        }
    }
}
