/*
 * Holds four preference stores as public fields, each created once per instance when a subclass is
 * constructed.
 */
package app.dialog;

import app.prefs.GcmPrefs;
import app.prefs.LoginPrefs;
import app.prefs.PlaybackHistoryPrefs;
import app.prefs.PlaylogPrefs;

public abstract class DialogState
{
	public LoginPrefs noticeStore        = new LoginPrefs();
	public PlaylogPrefs playlogPrefs        = new PlaylogPrefs();
	public GcmPrefs gcmPrefs         = new GcmPrefs();
	public PlaybackHistoryPrefs playbackHistoryPrefs = new PlaybackHistoryPrefs();
}
