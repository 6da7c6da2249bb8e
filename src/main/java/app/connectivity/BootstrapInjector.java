/*
 * Contract for a component that performs member injection into a Bootstrap.
 */
package app.connectivity;

import com.lanretix.android.raltenia.Bootstrap;

public interface BootstrapInjector {
    void inject(Bootstrap obj);
}
