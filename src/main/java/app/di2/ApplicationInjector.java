/*
 * Injects a KVApp; HiltApplicationBase.injectIfNeeded calls it on the application component.
 */
package app.di2;

import com.brivalor.video.KVApp;

public interface ApplicationInjector {
    void inject(KVApp app);
}
