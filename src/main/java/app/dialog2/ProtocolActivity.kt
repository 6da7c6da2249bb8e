/*
 * Holds the "protocol_extra" bundle from the activity's current intent and whether it was present.
 * It is read after creation and again for each new intent. Subclasses can empty it once used.
 */
package app.dialog2

import android.content.Intent
import android.os.Bundle
import com.lanretix.android.raltenia.activity.KVActivityBase

abstract class ProtocolActivity : KVActivityBase() {
    var protocolExtraPresent: Boolean = false
        private set
    var protocolExtras: Bundle? = null
        private set

    fun readProtocolExtras() {
        protocolExtras = intent.getBundleExtra("protocol_extra")
        protocolExtraPresent = protocolExtras != null
    }

    // Empties the bundle held by the intent as well, then drops the reference
    fun clearProtocolExtras() {
        protocolExtraPresent = false
        protocolExtras?.run {
            // The keys are copied to a list first, so removing entries does not change the key set
            // while it is being iterated.
            keySet().toList().forEach(::remove)
            protocolExtras = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent is replaced first so that readProtocolExtras reads the new extras, not the
        // ones from launch.
        setIntent(intent)
        readProtocolExtras()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        readProtocolExtras()
    }
}
