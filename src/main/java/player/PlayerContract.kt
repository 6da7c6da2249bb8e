package player

import android.os.Bundle

/**
 * What a screen hosting the player offers the views inside it (BaseMvpView): closing the player
 * and handing it a new player bundle to restore.
 */
interface PlayerContract {
    interface Container {
        fun getHost(): Host

        fun restoreState(playerBundle: Bundle)
    }

    interface Host {
        fun close()
    }
}
