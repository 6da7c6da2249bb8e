package app.queue;

import reactive.Disposable;

/**
 * This joins fusion support and disposal in one type.
 */
public interface DisposableFusibleQueue<T> extends FusibleQueue<T>, Disposable {
}
