package app.ralvoria;

import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Video;

import java.util.ArrayList;

import org.json.JSONObject;

import api.request.ContentListRequest;
import app.net.ApiUrls;
import api.request.DownloadRecordRequest;

public class DownloadedVideoRequest extends ContentListRequest {

    public DownloadedVideoRequest() {
        // Fixed endpoint. No paging values are passed.
        this.setUrl(ApiUrls.getBaseUrl() + "users/me/videos/downloaded");
    }

    @Override
    public Object parseItem(JSONObject item) {
        return new Video(item);
    }

    @Override
    public String getArrayKey() {
        return "videos";
    }

    @Override
    public void notifyCompleted() {
        // This unchecked cast relies on parseItem producing only Video objects.
        for (Video video : (ArrayList<Video>) (ArrayList) getItems()) {
            // Videos listed by the server but unknown to the local manager lose their server
            // record.
            if (!DownloadService.getDownloadManager().containsDownload(video.videoId)) {
                new DownloadRecordRequest(video.videoId).start();
                DownloadService.getDownloadManager().cancelDownloadWithCallback(video.videoId);
            }
        }
        // Listeners are notified only after the records of the missing videos were sent.
        super.notifyCompleted();
    }

}
