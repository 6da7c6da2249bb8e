/*
 * An empty final class with no fields, methods or behavior.
 */
package com.lanretix.android.lola.client.oidc;

public final class OidcKeys {
}
