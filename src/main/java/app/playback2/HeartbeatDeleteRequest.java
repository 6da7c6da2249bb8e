/*
 * Sends the same device id and playback token body as HeartbeatPlayback, but switches the method
 * to DELETE after the parent constructor runs.
 */
package app.playback2;

import app.net.HttpMethod;

public class HeartbeatDeleteRequest extends HeartbeatPlayback {

    public HeartbeatDeleteRequest(final String deviceId, final String playbackToken) {
        super(deviceId, playbackToken);
        setMethod(HttpMethod.DELETE);
    }
}
