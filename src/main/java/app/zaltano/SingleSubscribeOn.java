package app.zaltano;

import java.util.concurrent.atomic.AtomicReference;

import zj.k_2;
import zj.l_2;
import zj.m_2;

/**
 * Subscribes to the source from a task run by the scheduler. Items and terminal events are passed
 * straight on, on whatever thread the source uses.
 */
public final class SingleSubscribeOn<T> extends AbstractSingleOperator<T,T>{

    public final m_2 scheduler;
    public SingleSubscribeOn(k_2<T> source, m_2 scheduler){
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void o(l_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // The observer receives parent before the task is scheduled, so it can dispose even if the
        // task has not run.
        observer.a(parent);
        // The scheduled task's handle is kept in parent's own reference slot, apart from the
        // upstream slot.
        parent.setResource(scheduler.b(new SubscribeTask(parent)));
    }

    public final class SubscribeTask implements Runnable{
        public final SubscribeOnObserver<T> parent;
        public SubscribeTask(SubscribeOnObserver<T> parent){
            this.parent = parent;
        }
        @Override
        public void run() {
            // The actual subscription happens here, inside the scheduled task.
            source.c(parent);
        }
    }

    /**
     * Two slots: this object holds the scheduled task and upstream holds the source's disposable.
     * Disposal clears both.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<ck.b_2> implements l_2<T>, ck.b_2 {
      public final l_2<? super T> downstream;
      public final AtomicReference<ck.b_2> upstream;

        public SubscribeOnObserver(l_2<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void a(ck.b_2 d) {
            fk.b_2.setOnce(this.upstream, d);
        }

        @Override
        public void b(T value) {
            downstream.b(value);
        }

        public void setResource(ck.b_2 d) {
            fk.b_2.setOnce(this, d);
        }
        @Override
        public void dispose() {
            // Upstream and the scheduled task are both disposed, so disposing before the task runs
            // also covers the pending subscription.
            fk.b_2.dispose(upstream);
            fk.b_2.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Only the task slot is consulted; the upstream slot does not affect this result.
            return fk.b_2.isDisposed(get());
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
