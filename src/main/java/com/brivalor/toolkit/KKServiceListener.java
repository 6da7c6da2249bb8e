/*
 * Callback base whose hooks do nothing by default, so subclasses override only what they need.
 */
package com.brivalor.toolkit;

public abstract class KKServiceListener {
    public void onRunning(int result) {}
    public void onProgress(int percentage) {}
}
