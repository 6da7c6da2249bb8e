/*
 * Forwards PlayerControl calls to two presenters: a RecommendedPanelPresenter stored by
 * setListener and a DownloadView stored by addCallback, and each registers this controller as its
 * event listener. Most calls that use only the panel presenter check it for null and only log
 * through Logger when it is missing. Calls that use both presenters check isLoaded first. pause
 * chooses between next and play by which view is visible. release tears both presenters down and
 * clears the fields, so later guarded calls fall into their log branch.
 */
package app.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivalor.video.library.objects.content.Video;

import app.coldstart3.RelatedItemViewModel;
import app.raltenia.playback.Logger;
import download.ui.DownloadPresenter;
import download.ui.DownloadView;
import download.ui.RecommendedPanelPresenter;

public class RecommendedPanelController implements PlayerControl {
    /**
     * Set by setListener and cleared by release; getPosition and reset read it without a null
     * check.
     */
    public RecommendedPanelPresenter panelPresenter;
    /**
     * Set by addCallback and cleared by release.
     */
    public DownloadView detailPresenter;

    public final String TAG = RecommendedPanelController.class.getSimpleName();

    @Override
    public void prepare() {
        if (this.panelPresenter != null) {
            // prepare maps to the panel presenter's play.
            this.panelPresenter.play();
        } else {
            Logger.log(TAG, "notifyConfigurationChanged: mRecommendedPanelPresenter is null");
        }
    }

    @Override
    public void play() {
        if (this.panelPresenter != null) {
            // play pauses the panel presenter, and previous reaches this after hiding the detail.
            this.panelPresenter.pause();
        } else {
            Logger.log(TAG, "hideRecommendedPanel: mRecommendedPanelPresenter is null");
        }
    }

    @Override
    public void seekTo(int offset) {
        if (this.panelPresenter != null) {
            this.panelPresenter.seekTo(offset);
        } else {
            Logger.log(TAG, "initRecommendedPanel: mRecommendedPanelPresenter is null");
        }
    }

    @Override
    public void setVolume(int volume) {
        if (this.panelPresenter != null) {
            // The volume value is passed unchanged to setQuality.
            this.panelPresenter.setQuality(volume);
        } else {
            Logger.log(TAG, "initRecommendedPanel: mRecommendedPanelPresenter is null");
        }
    }

    @Nullable
    @Override
    public RelatedItemViewModel getPlaybackState() {
        // Yields null when no panel presenter is set, as well as whenever getVideo returns null.
        return panelPresenter != null ? panelPresenter.getVideo() : null;
    }

    @Override
    public int getPosition() {
        // Requires setListener to have run and release not to have cleared the field, or this
        // throws NullPointerException.
        return panelPresenter.getCurrentPosition();
    }

    @Override
    public void setPlaybackState(@NonNull RelatedItemViewModel video) {
        if (this.panelPresenter != null) {
            // setPlaybackState removes the given item from the panel's queue.
            this.panelPresenter.removeFromQueue(video);
        } else {
            Logger.log(TAG, "removeRecommendedItemFromPanel: mRecommendedPanelPresenter is null");
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (this.panelPresenter != null) {
            this.panelPresenter.setMuted(muted);
        } else {
            Logger.log(TAG, "showRecommendedPanel: mRecommendedPanelPresenter is null");
        }
    }

    @Override
    public void pause() {
        // The detail is checked first, so when both views are visible only next runs and the panel
        // is not paused.
        if (isDetailVisible()) {
            next();
        } else if (isPanelVisible()) {
            play();
        }
    }

    @Override
    public void loadSource(@NonNull DownloadPresenter presenter, boolean map) {
        if (detailPresenter != null) {
            // Visibility is read before bindView, so the condition below uses the detail's state
            // from before the new presenter was bound.
            boolean isDetailReady = detailPresenter.isVisible();
            detailPresenter.bindView(presenter);
            // The panel's current video is copied to the detail with flag false only when map is
            // false and the detail was visible.
            if (panelPresenter != null && !map && isDetailReady) {
                this.detailPresenter.updateVideo(this.panelPresenter.getVideo(), false);
            }
        }
    }

    @Override
    public void setListener(@NonNull RecommendedPanelPresenter presenter) {
        this.panelPresenter = presenter;
        // The presenter must be non-null, and registering this routes the panel's events back to
        // this controller.
        this.panelPresenter.setEventListener(this);
    }

    @Override
    public boolean isPlaying() {
        // True when either view is visible, even if only one presenter is set.
        return isPanelVisible() || isDetailVisible();
    }

    @Override
    public void stop() {
        if (isLoaded()) {
            this.panelPresenter.pause();
            // Runs after the pause and pushes the panel's video to the detail with flag true,
            // where loadSource passes false.
            this.detailPresenter.updateVideo(this.panelPresenter.getVideo(), true);
        }
    }

    @Override
    public void next() {
        if (isLoaded()) {
            // next hides the detail's progress and unmutes the panel, and only does so when both
            // presenters are set.
            this.detailPresenter.hideProgress();
            this.panelPresenter.setMuted(false);
        }
    }

    @Override
    public void addCallback(@NonNull DownloadView presenter) {
        this.detailPresenter = presenter;
        this.detailPresenter.setEventListener(this);
    }

    @Override
    public void previous() {
        hideRecommendedDetail();
        // Runs after hiding the detail, so the panel presenter is paused with the detail already
        // hidden.
        play();
    }

    @Override
    public void reset() {
        if (panelPresenter.getVideo() != null) {
            // Re-adds the panel's current video to its queue and needs a non-null panel presenter.
            panelPresenter.addToQueue(panelPresenter.getVideo());
        }
    }

    @Override
    public boolean isBuffering() {
        // Because && binds tighter than ||, this is true when either presenter is present and
        // ready.
        return panelPresenter != null && panelPresenter.isReady() || detailPresenter != null && detailPresenter.isReady();
    }

    @Override
    public void release() {
        if (panelPresenter != null) {
            panelPresenter.release();
            // Each field is nulled after release, so isLoaded returns false afterwards and no
            // presenter is released twice.
            panelPresenter = null;
        }
        if (detailPresenter != null) {
            detailPresenter.release();
            detailPresenter = null;
        }
    }

    @Override
    public void playVideo(int offset, int limit, Video video) {
        if (this.panelPresenter != null) {
            // offset, limit and video pass unchanged to showVideo.
            panelPresenter.showVideo(offset, limit, video);
        } else {
            Logger.log(TAG, "addNextEpisodeToRecommendedItems: mRecommendedPanelPresenter is null");

        }
    }

    @Override
    public boolean isLoaded() {
        // stop and next act only when this holds.
        return panelPresenter != null && detailPresenter != null;
    }

    public void hideRecommendedDetail() {
        if (this.detailPresenter != null) {
            this.detailPresenter.hideProgress();
        } else {
            Logger.log(TAG, "hideRecommendedDetail: mRecommendedDetailPresenter is null");
        }
    }

    public final boolean isDetailVisible() {
        // Null-safe, so pause and isPlaying treat a missing detail presenter as hidden.
        return this.detailPresenter != null && this.detailPresenter.isVisible();
    }

    public final boolean isPanelVisible() {
        return this.panelPresenter != null && this.panelPresenter.isVisible();
    }
}
