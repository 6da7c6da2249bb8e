/*
 * Drives the download-quality choice for one video when its view is clicked. onClick first shows a
 * blocking dialog for demo mode, a full download queue or a Wi-Fi-only restriction, and otherwise
 * runs queryDownloadQuality, which shows a loading dialog, cancels earlier work and refreshes the
 * video through a batch query. When that video is downloadable, or the query fails or returns no
 * body, launchTask fetches its profiles, filters them by network and screen, and shows the quality
 * picker, whose choice goes to qualityListener. tasks and queryCall hold the in-flight requests
 * that cancelTasks stops, and ready marks that the picker has been shown.
 */
package clicklisteners;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.connectivity.DialogFactory;
import app.dialog.VideoDialogFactory;
import app.di2.AppService;
import app.net.BaseRequest;
import app.playback.QualityProfiles;
import app.repository.DataRepository;
import app.util.DeviceUtils;
import app.util.NetworkUtils;

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem;
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.video.DownloadService;
import com.brivalor.video.library.objects.content.Profile;
import com.brivalor.video.library.objects.content.Video;

import jf.GoogleAnalyticsTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Pair;

import video.request.DownloadProfilesRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class QualityDownloadDialog implements View.OnClickListener {
    /**
     * Replaced after the batch query, so launchTask and the analytics see the refreshed object.
     */
    public Video video;
    /**
     * Each request started here is appended and none is removed, so cancelTasks reaches every one
     * of them.
     */
    public ArrayList<BaseRequest> tasks;
    public DownloadProfilesRequest downloadTask;
    public Activity activity;
    public Fragment fragment;
    public ArrayList<Profile> profiles;
    public DismissListener listener;
    /**
     * Set once the quality picker is queued, cleared by cancelTasks; the loading dialog's onCancel
     * acts only while it is false.
     */
    public boolean ready = false;
    public boolean isEpisode;
    public Call<BatchQueryResponseData> queryCall;

    public QualityDownloadDialog(Activity activity, Fragment fragment, Video video, boolean isEpisode) {
        tasks = new ArrayList<>();
        profiles = new ArrayList<>();
        this.video = video;
        this.activity = activity;
        this.fragment = fragment;
        this.isEpisode = isEpisode;
        // downloadTask is still null at this point; cancelTasks skips null entries.
        tasks.add(downloadTask);
    }

    public void cancelTasks() {
        // Cancels every request started so far plus the batch query, then clears ready so a later
        // cancel of the loading dialog acts again.
        for (BaseRequest task : tasks) {
            if (task != null) {
                task.cancel();
            }
        }
        if (queryCall != null) {
            queryCall.cancel();
        }
        ready = false;
    }

    @Override
    public void onClick(View view) {
        // The checks run in order and the first match shows its dialog and stops, so demo mode
        // wins over a full queue, which wins over the Wi-Fi-only block.
        if (DeviceUtils.isDemo()) {
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createDemoFunctionDisabledDialog());
            return;
        } else if (DownloadService.getDownloadManager().isQueueFull()) {
            KKService.getDialogNotificationManager().addDialog(app.dialog.DialogFactory.createDownloadLimitDialog(new KKDialogPostExecutionListener() {
                @Override
                public void onPositive() {
                    // Answering yes to the limit dialog opens the download list.
                    new DownloadListClickListener(activity).onClick(null);
                }
            }));
            return;
        } else if (DownloadService.getDownloadManager().isBlockedByWifiOnly()) {
            // The query Runnable is handed to the Wi-Fi-only dialog instead of being run here.
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createWifiOnlyDownloadDialog(activity, queryDownloadQuality));
            return;
        }

        queryDownloadQuality.run();
    }

    public final void launchTask() {
        // Each call builds a new request for the current videoId and appends it to tasks so
        // cancelTasks can stop it.
        downloadTask = new DownloadProfilesRequest(video.videoId, 0);
        tasks.add(downloadTask);
        downloadTask.setListener(new BaseRequest.Listener() {

            @Override
            public void onCompleted() {
                // Full HD is decided from whether the network is metered, the physical screen
                // resolution and two AppService.serviceState flags, and copyPlayableProfiles
                // filters the fetched profiles with that answer.
                boolean isMetered = NetworkUtils.isMetered(activity);
                Pair<Integer, Integer> screenResolution = QualityProfiles.getPhysicalResolution(activity.getWindowManager());
                boolean allowFullHD = QualityProfiles.isFhdAllowed(isMetered, screenResolution, AppService.serviceState.offline, AppService.serviceState.excludedFlagUnset);
                profiles = QualityProfiles.copyPlayableProfiles(downloadTask.getProfiles(), allowFullHD);
                KKService.getDialogNotificationManager().addDialog(DialogFactory.createDownloadQualityDialog(activity, video, profiles, qualityListener));
                // ready is set before cancelLoadingDialog, so if closing the loading dialog
                // reaches its onCancel listener, cancelTasks is skipped.
                ready = true;
                app.dialog.DialogFactory.cancelLoadingDialog();
            }

            @Override
            public void onStatus(int httpStatus) {
                // A status report only closes the loading dialog; no picker is shown.
                app.dialog.DialogFactory.cancelLoadingDialog();
            }
        });
        downloadTask.start();
    }

    public DialogFactory.ResultCallback qualityListener = new DialogFactory.ResultCallback() {

        @Override
        public void onResult(Object obj) {
            // A null result sends no analytics event.
            if (obj == null) {
                return;
            }

            Profile profile = (Profile) obj;
            // Episode downloads are reported under a separate event name.
            String trackEvent = isEpisode ? "click_episode_download_quality_popup" : "click_download_quality_popup";

            HashMap eventValue = new HashMap<>();
            // The size dimension carries profile.size after bitsToMegabits, cast to long.
            eventValue.put(GoogleAnalyticsTracker.DimensionKey.SIZE, (long) DeviceUtils.bitsToMegabits(profile.size));
            AnalyticsTracker.trackAction(activity, fragment, trackEvent, profile.getType(), eventValue, null);
        }

    };

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismissed();
    }

    public Runnable queryDownloadQuality = new Runnable() {
        @Override
        public void run() {
            // Cancelling the loading dialog stops the work only while the picker has not yet been
            // shown.
            KKService.getDialogNotificationManager().addDialog(app.dialog.DialogFactory.createLoadingDialog(new KKDialogPostExecutionListener() {
                @Override
                public void onCancel() {
                    if (!ready) {
                        cancelTasks();
                    }
                }
            }));
            // Previous requests are cancelled first, so a second click restarts the flow instead
            // of running two queries side by side; this also resets ready to false.
            cancelTasks();
            queryCall = DataRepository.getInstance().getBatchQuery4(video.videoId);
            queryCall.enqueue(new Callback<BatchQueryResponseData>() {
                @Override
                public void onFailure(@NonNull Call<BatchQueryResponseData> call, @NonNull Throwable t) {
                    // A call cancelled through cancelTasks ends silently; any other failure still
                    // goes on to fetch profiles for the current video.
                    if (call.isCanceled()) {
                        return;
                    }
                    launchTask();
                }

                @Override
                public void onResponse(@NonNull Call<BatchQueryResponseData> call, @NonNull Response<BatchQueryResponseData> response) {
                    if (response.body() != null) {
                        // The id is saved because video is reset to an empty Video; the loop
                        // replaces it with the first item whose id matches, converted through
                        // toVideoV3().toVideo().
                        int videoId = video.videoId;
                        video = new Video();

                        for (BatchQueryItem item : response.body().getData().getItems()) {
                            if (item.getItemData().getId() == videoId) {
                                video = item.toVideoV3().toVideo();
                                break;
                            }
                        }

                        // A downloadable video goes on to profile fetching; otherwise the loading
                        // dialog closes and an expired dialog appears, where either answer
                        // notifies the DismissListener.
                        if (video.status.downloadable) {
                            launchTask();
                            return;
                        }

                        app.dialog.DialogFactory.cancelLoadingDialog();
                        KKService.getDialogNotificationManager().addDialog(VideoDialogFactory.createDownloadExpiredDialog(new KKDialogPostExecutionListener() {
                            @Override
                            public void onPositive() {
                                if (listener != null) {
                                    listener.onDismissed();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onDismissed();
                                }
                            }
                        }));
                    } else {
                        // A response without a body falls back to profile fetching with the
                        // current video, as a failure does.
                        launchTask();
                    }
                }
            });
        }
    };
}
