/*
 * Entry point that injects dependencies into a WebViewActivity instance.
 */
package app.weblink;

import com.lanretix.android.raltenia.feature.webview.WebViewActivity;

public interface WebViewActivityInjector {
	public void inject(WebViewActivity activity);
}
