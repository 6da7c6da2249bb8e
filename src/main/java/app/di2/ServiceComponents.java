/*
 * Holds the download and showcase preference stores and the monitoring tracker.
 * AppService.initServiceComponent creates one and publishes it through AppService.components.
 */
package app.di2;

import app.dialog.DialogState;
import app.prefs.DownloadPrefs;
import app.prefs.ShowcasePrefs;
import monitoring.Tracker;

public class ServiceComponents extends DialogState {

    public DownloadPrefs downloadPrefs;
    public ShowcasePrefs showcase;
    /** The monitoring log that TSVController.logMessage writes to. */
    public final Tracker messageLogger = Tracker.getInstance();

    public ServiceComponents() {
        downloadPrefs = new DownloadPrefs();
        showcase = new ShowcasePrefs();
    }
}
