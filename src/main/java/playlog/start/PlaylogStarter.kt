/*
 * On session start, sets isChurnOutShown to true.
 */
package playlog.start

import app.prefs.NeedToShowPrefs
import app.status.SessionCallback

class PlaylogStarter : SessionCallback {

    override fun start() {
        NeedToShowPrefs().isChurnOutShown = true
    }

}
