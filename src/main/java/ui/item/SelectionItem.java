/*
 * Read-only description of a selectable entry: name, ids, icon, texts, score, count and per-index
 * support.
 */
package ui.item;

public interface SelectionItem {
    String getName();

    int getId();

    int getIndex();

    String getIconUrl();

    String getSubtitle();

    boolean isEnabled();

    float getScore();

    int getCount();

    String getDescription();

    public boolean isSupported(int index);

}
