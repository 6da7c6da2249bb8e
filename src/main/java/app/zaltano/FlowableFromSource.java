/*
 * Keeps a k_2 source in a public final field of a zj.f subclass; the constructor only stores the
 * reference.
 */
package app.zaltano;

import zj.k_2;

public final class FlowableFromSource<T>  extends  zj.f<T> {
    public final  k_2<T> source;

    public FlowableFromSource(k_2<T> source) {
        this.source = source;
    }
}
