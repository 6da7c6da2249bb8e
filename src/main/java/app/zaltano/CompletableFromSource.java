/*
 * Keeps a k_2 source in a public final field of a zj.b_2 subclass; the constructor only stores the
 * reference.
 */
package app.zaltano;

import zj.k_2;

public final class CompletableFromSource<T> extends  zj.b_2{

    public final k_2<T> source;
    public CompletableFromSource(k_2<T> source) {
        this.source = source;
    }
}
