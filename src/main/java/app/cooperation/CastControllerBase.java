/*
 * Inert default controller: each method does nothing or returns null, false, zero or an empty
 * string. CastControllerFactory returns it when no Cast context is available, and CastController
 * falls back to these defaults whenever its session or media lookup fails. It also holds the
 * static image URL and menu item helpers that both use.
 */
package app.cooperation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.lanretix.android.raltenia.R;

import org.json.JSONObject;

public class CastControllerBase {
    public static int getMediaRouteMenuItemId() {
        return R.id.media_route_menu_item;
    }

    /**
     * Returns the URL of the image at the given index from the media's metadata, or an empty
     * string when info or metadata is null or the list is too short; index 0 with no images gives
     * an empty string.
     */
    public static String getImageUrl(MediaInfo info, int index) {
        if (info != null) {
            MediaMetadata md = info.getMetadata();
            if (md != null && md.getImages().size() > index) {
                return md.getImages().get(index).getUrl().toString();
            }
        }

        return "";
    }

    /**
     * No-op, so history is saved only by CastController.
     */
    public void updateHistory() {

    }

    public void addSessionListener(SessionManagerListener<CastSession> listener) {

    }

    public void endSession() {

    }

    public CastContext getCastContext() {
        return null;
    }

    public long getPlaybackPosition() {
        return 0;
    }

    public JSONObject getMediaCustomData() {
        return null;
    }

    public int getIdleReason2() {
        return 0;
    }

    /**
     * Always an empty string, because getImageUrl receives null.
     */
    public String getCurrentImageUrl() {
        return CastControllerBase.getImageUrl(null, 0);
    }

    public MediaInfo getMediaInfo2() {
        return null;
    }

    public MediaRouter getMediaRouter() {
        return null;
    }

    /**
     * 0, which callers in CastController read as the unknown player state.
     */
    public int getPlayerState2() {
        return 0;
    }

    public CastSession getCurrentSession() {
        return null;
    }

    public String getCastingLabel() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public boolean hasMetadata() {
        return false;
    }

    /** Whether a Cast context backs this controller; the inert fallback has none. */
    public boolean isInitialized() {
        return false;
    }

    public boolean isSessionConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /**
     * Ignores the request; no media is loaded without a Cast context.
     */
    public void load2(MediaInfo info, boolean autoplay, long pos) {

    }

    /**
     * Returns false so volume keys keep their normal device behavior when casting is unavailable.
     */
    public boolean handleVolumeKey(KeyEvent event) {
        return false;
    }

    public void togglePlayPause() {

    }

    public void addMediaCallback(RemoteMediaClient.Callback callback) {

    }

    public void removeSessionListener(SessionManagerListener<CastSession> listener) {

    }

    public void attachMenu(Context context, Menu menu) {

    }

    public void attachDefaultDialogFactory(Menu menu) {

    }

    public void removeMediaCallback(RemoteMediaClient.Callback callback) {

    }
}
