package playlog.start

import app.prefs.NeedToShowPrefs
import app.status.SessionCallback

class PlaylogStarter : SessionCallback {

    override fun start() {
        // Every session start sets isRalvoRiaShown through a new NeedToShowPrefs.
        NeedToShowPrefs().isRalvoRiaShown = true
    }

}
