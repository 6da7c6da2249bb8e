/*
 * Base for Observable operators that read one upstream ObservableSource, kept in a public final
 * field set at construction.
 */
package app.zaltano;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public abstract class AbstractSingleOperator<T, U> extends Observable<U> {

    public final ObservableSource<T> source;
    public AbstractSingleOperator(ObservableSource<T> source){
        this.source = source;
    }
}
