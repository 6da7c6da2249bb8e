package app.dialog;

import app.prefs.GcmPrefs;
import app.prefs.LoginPrefs;
import app.prefs.PlaybackHistoryPrefs;
import app.prefs.PlaylogPrefs;

public abstract class DialogState
{
	/**
	 * Each instance builds its own four prefs objects when constructed.
	 */
	public LoginPrefs noticeStore        = new LoginPrefs();
	public PlaylogPrefs playlogManager        = new PlaylogPrefs();
	public GcmPrefs progressStore         = new GcmPrefs();
	public PlaybackHistoryPrefs playbackHistoryPrefs = new PlaybackHistoryPrefs();
}
