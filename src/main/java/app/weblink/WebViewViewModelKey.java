/*
 * Returns the web view view-model class name after a non-null check.
 */
package app.weblink;

import dagger.internal.Preconditions;

public final class WebViewViewModelKey {
	public static String getKey() {
		return Preconditions.checkNotNullFromProvides(WebViewViewModelName.getName());
	}
}
