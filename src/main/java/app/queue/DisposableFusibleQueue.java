/*
 * Combines the fusion-capable queue contract with RxJava disposal in one type.
 */
package app.queue;

import io.reactivex.disposables.Disposable;

public interface DisposableFusibleQueue<T> extends FusibleQueue<T>, Disposable {
}
