package app.zaltano;

import zj.k_2;

/**
 * Base for operators that read an upstream source of T and produce U. The source is fixed at
 * construction.
 */
public abstract class AbstractSingleOperator<T, U> extends zj.h_2<U> {

    public final k_2<T> source;
    public AbstractSingleOperator(k_2<T> source){
        this.source = source;
    }
}
