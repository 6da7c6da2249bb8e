/*
 * Supplies a value of type T each time get is called.
 */
package util2;

public interface ComponentProvider<T> {
    T get();
}
