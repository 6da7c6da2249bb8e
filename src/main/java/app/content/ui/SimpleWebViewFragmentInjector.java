/*
 * Callback through which a generated component injects a SimpleWebViewFragment instance.
 */
package app.content.ui;

import com.lanretix.android.raltenia.fragment.SimpleWebViewFragment;

public interface SimpleWebViewFragmentInjector {
    void injectSimpleWebViewFragment(SimpleWebViewFragment fragment);
}
