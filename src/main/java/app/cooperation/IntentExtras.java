/*
 * Extra keys put on the launch intent that StbRemoteController sends.
 */
package app.cooperation;

public class IntentExtras {
    public static String videoId = "video_id";
    public static String auOneId = "au_one_id";
    public static String seekTime = "seek_time";
}
