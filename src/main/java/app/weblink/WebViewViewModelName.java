/*
 * Returns the web view view model's fully qualified class name.
 */
package app.weblink;

public final class WebViewViewModelName {
	public static String getName() {
		return "com.lanretix.android.raltenia.feature.webview.WebViewViewModel";
	}
}
