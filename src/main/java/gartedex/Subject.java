package gartedex;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Adds no members; PublishSubject supplies both the Observable and the Observer side itself.
 */
public abstract class Subject<T> extends Observable<T> implements Observer<T> {
}
