package app.zaltano;

import java.util.concurrent.Callable;

import zj.l_2;

/**
 * Emits one fixed value. call() lets callers read that value directly, without subscribing.
 */
public final class SingleJust<T>  extends zj.h_2<T> implements Callable {
    public final T value;
    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void o(l_2<? super T> subscriber) {
        // Hands the subscriber a disposable task, then delivers the value on this thread.
        ScalarValueTask task = new ScalarValueTask<>(subscriber, value);
        // The subscriber gets the task before run() starts, so it holds a handle before the value
        // arrives.
        subscriber.a(task);
        // Delivery is synchronous on the subscribing thread; no scheduler is involved.
        task.run();
    }
}
