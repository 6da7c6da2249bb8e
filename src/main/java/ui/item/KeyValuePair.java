/*
 * A read-only pair of a string key and a string value.
 */
package ui.item;

public interface KeyValuePair {
    String getKey();

    String getValue();
}
