/*
 * Declares a minimal queue contract: offer, poll, clear and an emptiness check.
 */
package app.queue;

public interface SimpleQueue<T> {

    boolean offer(T e);

    T poll();

    void clear();

    boolean isEmpty();
}
