/*
 * Returns a fixed-size List view backed by the given array.
 */
package app.util3;

import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static <T> List<T> asList(T[] arr) {
        return Arrays.asList(arr);
    }

}
