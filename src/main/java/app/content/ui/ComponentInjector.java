/*
 * Callback through which a generated component injects an ExploreFragment instance.
 */
package app.content.ui;

public interface ComponentInjector {
    void inject(ExploreFragment fragment);
}
