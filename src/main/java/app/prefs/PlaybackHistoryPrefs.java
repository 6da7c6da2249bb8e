/*
 * Keeps a local playback history as a single JSON string and reconciles it with the server. Every
 * read or write parses the whole string; writes change one video's entry and store the string
 * again. The layout is {"<videoId>": {"has_been_played": {"seek_offset", "played_at"}}}, with
 * times in seconds. syncWithServer batch-queries the played IDs, uploads the positions where the
 * local play is newer, drops those local entries, and then runs the callback.
 */
package app.prefs;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;
import androidx.annotation.NonNull;

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem;
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.content.VideoStatus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.di2.AppService;
import app.net.BaseRequest;
import app.request.WatchPositionRequest;
import app.repository.DataRepository;

public class PlaybackHistoryPrefs extends PreferenceStore {
    public final String licenseIdArray;
    public final String history;

    public PlaybackHistoryPrefs() {
        super("pref_playback");
        licenseIdArray = "license_id_array";
        history = "video_playback_history";
    }

    public final ArrayList<Integer> getPlayedVideoIds() {
        ArrayList<Integer> playedIds = new ArrayList<>();

        try {
            // A missing history reads as "{}", so the list is empty before the first save.
            JSONObject all = new JSONObject(prefs.getString(history, "{}"));
            Iterator<String> ids = all.keys();

            while (ids.hasNext()) {
                playedIds.add(Integer.valueOf(ids.next()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playedIds;
    }

    public final VideoStatus getVideoStatus(int id) {
        // A default VideoStatus is returned when the video has no entry or the JSON cannot be
        // parsed.
        VideoStatus status = new VideoStatus();

        try {
            JSONObject all = new JSONObject(prefs.getString(history, "{}"));
            JSONObject s = all.optJSONObject(String.valueOf(id));

            if (s != null) {
                status = new VideoStatus(s);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    public final void removeVideoStatus(int id) {

        try {
            JSONObject all = new JSONObject(prefs.getString(history, "{}"));
            all.remove(String.valueOf(id));
            prefs.edit().putString(history, all.toString()).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void saveVideoStatus(VideoStatus status) {

        try {
            JSONObject obj = new JSONObject(prefs.getString(history, "{}"));
            // The existing per-video and has_been_played objects are reused, so other fields
            // inside them survive the update.
            JSONObject currentStatus = obj.optJSONObject(String.valueOf(status.videoId));

            if (currentStatus == null) {
                currentStatus = new JSONObject();
            }

            JSONObject hasBeenPlayed = currentStatus.optJSONObject("has_been_played");

            if (hasBeenPlayed == null) {
                hasBeenPlayed = new JSONObject();
            }

            // Both times are divided by 1000 before they are stored; for example a seekOffset of
            // 125500 is saved as 125.
            hasBeenPlayed.put("seek_offset", status.seekOffset / 1000L);
            hasBeenPlayed.put("played_at", status.playedAt / 1000L);
            currentStatus.put("has_been_played", hasBeenPlayed);

            obj.put(String.valueOf(status.videoId), currentStatus);

            prefs.edit().putString(history, obj.toString()).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Call<BatchQueryResponseData> currentCall;

    public void cancelBatchQuery() {
        // A cancelled Retrofit call reports through onFailure, so a sync that is waiting still
        // runs its onComplete.
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 與伺服器同步續看資料。
     * 本地的播放時間比伺服器的新，就把本地的進度上傳，然後刪除本地的紀錄。
     *
     * @param onComplete 同步完成之後會呼叫
     */
    public void syncWithServer(final Runnable onComplete) {
        ArrayList<Integer> ids = new ArrayList<>();

        // With no local history there is nothing to compare, so onComplete runs at once and no
        // request is made.
        if (AppService.components.playbackHistoryPrefs.getPlayedVideoIds().isEmpty()) {
            if (onComplete != null) {
                onComplete.run();
            }
        } else {
            ids = AppService.components.playbackHistoryPrefs.getPlayedVideoIds();

            int[] videoIds = new int[ids.size()];

            for (int i = 0; i < ids.size(); i++) {
                videoIds[i] = ids.get(i);
            }

            // Only one batch query is kept in flight; a new sync cancels the earlier one.
            if (currentCall != null) {
                currentCall.cancel();
            }

            currentCall = DataRepository.getInstance().getBatchQuery2(videoIds);
            currentCall.enqueue(new Callback<BatchQueryResponseData>() {
                @Override
                public void onFailure(@NonNull Call<BatchQueryResponseData> call, @NonNull Throwable error) {
                    // On failure the local history is kept, so the next sync queries the same IDs
                    // again.
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                @Override
                public void onResponse(@NonNull Call<BatchQueryResponseData> call, @NonNull Response<BatchQueryResponseData> response) {
                    if (response.body() != null) {
                        // onComplete runs once the uploads have answered (the sync is complete then)
                        final int[] pending = {1};
                        Runnable uploaded = () -> { if (--pending[0] == 0 && onComplete != null) onComplete.run(); };
                        for (BatchQueryItem item : response.body().getData().getItems()) {
                            Video video = item.toVideoV3().toVideo();
                            VideoStatus ourStatus = getVideoStatus(video.videoId);

                            //伺服器的播放時間比我們早，就把我們的進度上傳
                            if (video.status.playedAt < ourStatus.playedAt) {
                                pending[0]++;
                                WatchPositionRequest upload = new WatchPositionRequest(video.videoId, ourStatus.seekOffset / 1000L);
                                upload.addListener(new BaseRequest.Listener() {
                                    @Override
                                    public void onCompleted() { uploaded.run(); }

                                    @Override
                                    public void onStatus(int responseCode) { uploaded.run(); }
                                });
                                upload.start();
                            }

                            // The local entry is removed for every item the server returned,
                            // whether or not it was uploaded; IDs missing from the response stay
                            // in local history.
                            AppService.components.playbackHistoryPrefs.removeVideoStatus(video.videoId);
                        }

                        // Drops the guard count; if no upload started, this reaches 0 and runs
                        // onComplete now.
                        uploaded.run();
                        return;
                    }

                    // Reached when response.body() is null; onComplete still runs.
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            });
        }
    }
}
