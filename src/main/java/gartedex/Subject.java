package gartedex;

import zj.h_2;
import zj.l_2;

/**
 * Adds no members; PublishSubject supplies both the h_2 and the l_2 side itself.
 */
public abstract class Subject<T> extends h_2<T> implements l_2<T> {
}
