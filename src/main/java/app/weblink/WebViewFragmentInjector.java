/*
 * Entry point that injects dependencies into a WebViewFragment instance.
 */
package app.weblink;

import com.lanretix.android.raltenia.feature.webview.WebViewFragment;

public interface WebViewFragmentInjector {
	public void inject(WebViewFragment fragment);
}
