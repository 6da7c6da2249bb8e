/*
 * A deprecated plain holder of a title and a position.
 */
package app.content;

@Deprecated
public class LegacyItem {
    public String title = "";
    public int position = 0;
}
