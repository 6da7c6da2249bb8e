/*
 * Click listener that starts playback with false on every click, passing all its constructor
 * arguments, including isDownload, unchanged to PlaybackListener.
 */
package clicklisteners;

import android.content.Context;
import android.view.View;

import com.brivalor.video.library.objects.content.Video;

public class DownloadClickHandler extends PlaybackListener {

    public DownloadClickHandler(Context context, Video video, int channelId, int tabType, boolean isDownload) {
        super(context, video, channelId, tabType, isDownload);
    }

    @Override
    public void onClick(View view) {
        startPlayback(false);
    }
}
