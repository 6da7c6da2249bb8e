/*
 * Callback through which a generated component injects an UnlimitedLiveFragment instance.
 */
package app.content.ui;

public interface FragmentInjector {
    void injectFragment(UnlimitedLiveFragment fragment);
}
