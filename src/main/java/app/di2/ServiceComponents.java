package app.di2;

import app.dialog.DialogState;
import app.prefs.DownloadPrefs;
import app.prefs.ShowcasePrefs;

public class ServiceComponents extends DialogState {

    public DownloadPrefs eventTracker;
    public ShowcasePrefs sessionManager;

    /**
     * A fresh instance is created on each AppService.initServiceComponent call.
     */
    public ServiceComponents() {
        eventTracker = new DownloadPrefs();
        sessionManager = new ShowcasePrefs();
    }
}
