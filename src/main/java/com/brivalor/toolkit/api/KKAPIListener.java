/*
 * Callback base for API outcomes; both hooks do nothing by default.
 */
package com.brivalor.toolkit.api;

public abstract class KKAPIListener {
    public void onAPIComplete() {}
    public void onAPIError(int errorCode) {}
}
