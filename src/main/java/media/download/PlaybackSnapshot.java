/*
 * Plain holder for a playback position in milliseconds, video size and frame rate.
 */
package media.download;

public class PlaybackSnapshot {
    public long positionMs;
    public int width;
    public int height;
    public int frameRate;
}
