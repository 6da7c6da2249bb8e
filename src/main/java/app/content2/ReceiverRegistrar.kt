/*
 * Registers a broadcast receiver; from Android 13 (TIRAMISU) an export flag is passed, defaulting
 * to RECEIVER_EXPORTED when flag is null, while older releases use the overload without a flag.
 */
package app.content2

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

@SuppressLint("UnspecifiedRegisterReceiverFlag")
object ReceiverRegistrar {
    @JvmStatic
    fun registerReceiverCompat(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flag: Int? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                receiver,
                filter,
                flag ?: Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
}
