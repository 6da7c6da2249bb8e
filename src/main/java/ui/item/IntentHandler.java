/*
 * Callback for objects that accept an Android Intent to handle.
 */
package ui.item;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
