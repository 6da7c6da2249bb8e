/*
 * Declares navigation queries, a reload action and a title getter for implementers.
 */
package app.content.ui;

public interface KVFragmentInterface {

    public boolean hasNext();

    public boolean canGoBack();

    public void reload();

    public String getTitle2();
}
