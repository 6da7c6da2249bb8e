/*
 * Presents the recommended-item detail panel of the player. updateVideo stores the item and
 * triggers showDetails, which fetches series and video data through the interactor. loadDetail
 * then asks the interactor for a key button, which KeyButtonHandler turns into a title, a message
 * and a click action, while bindOverview lists the artists and synopsis. Play and watch-later
 * clicks may first require login: the button id is kept in pendingButtonId, and the login result
 * delivered to onPlayerEvent resumes the action by reloading details with autoPlay. Load and
 * playback failures show a dialog whose retry repeats the step and whose cancel moves the listener
 * to its next item.
 */
package app.player2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.video.library.objects.content.Artist;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import app.coldstart3.RelatedItemViewModel;
import app.login.LoginLifecycle;
import app.player.PlayerControl;
import app.recommend.RecommendModel;
import app.util.DeviceUtils;
import app.video.detail.KeyButton;
import app.video.detail.LocalizedText;
import download.ui.DownloadPresenter;
import download.ui.DownloadView;
import download.ui.VideoNavigator;
import app.raltenia.playback.Logger;
import screen.ScreenName;
import ui.event.AuthEvent;

import java.util.ArrayList;
import java.util.Map;

public class RecommendedDetailPresenter extends BasePlayerPresenter<DownloadPresenter> implements DownloadView {
    /**
     * The bound view. bindView may replace it, and every view call below goes to the current one.
     */
    public DownloadPresenter view;
    public VideoNavigator interactor;
    /**
     * May be null, so every use below is guarded.
     */
    public PlayerControl detailListener;
    /**
     * Optional, so every call through it is null-checked.
     */
    public VisibilityListener visibilityListener;

    /**
     * Source of login events, set through setPlayerState. A play click can start login only after
     * it is set.
     */
    public LoginLifecycle playerState;
    public final String tag2 = RecommendedDetailPresenter.class.getSimpleName();
    public final int kind = 1;
    /**
     * Set after a successful login that started from the play button. showBuyButton consumes it to
     * start playback without a second tap.
     */
    public boolean autoPlayPending;
    /**
     * True after a cancelled event and false after a post-login event; isReady reports it.
     */
    public boolean loading;

    /**
     * The visibility callback of the recommended detail layout.
     */
    public interface VisibilityListener {

        /**
         * To notify the view is now visible/gone
         *
         * @param visible visibility
         */
        void onVisibilityChanged(Boolean visible);

        /**
         * To notify user has requests the playback.
         */
        void onPlaybackRequested();
    }

    public RecommendedDetailPresenter(DownloadPresenter view, VideoNavigator interactor, VisibilityListener visibilityListener) {
        this.view = view;
        this.interactor = interactor;
        this.visibilityListener = visibilityListener;
        // The view keeps a back reference. bindView repeats this for a replacement view.
        view.setPresenter(this);
    }

    @Override
    public void setEventListener(PlayerControl listener) {
        detailListener = listener;
    }

    public void setPlayerState(LoginLifecycle source) {
        playerState = source;
    }

    @Override
    public boolean isVisible() {
        // Visibility is taken from the view's edit mode.
        return view.isEditMode();
    }

    @Override
    public boolean isReady() {
        return loading;
    }

    public void resumePlayer() {
        view.closePlayer();
    }

    @Override
    public void bindView(DownloadPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void showDialog(int id, KKDialogPostExecutionListener listener, Object... args) {
        view.showDialog(id, listener, args);
    }

    @Override
    public void showToast(String data, int length) {
        view.showToast(data, length);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public boolean isWatchLaterAvailable() {
        return interactor.isSupported();
    }

    @Override
    public LoginLifecycle getPlayerStateSource() {
        return playerState;
    }

    @Override
    @NonNull
    public Consumer<AuthEvent> createStateObserver() {
        // Method reference, so each subscription delivers its AuthEvent values to onPlayerEvent.
        return this::onPlayerEvent;
    }

    @Override
    public String getString(int stringId) {
        return view.getString(stringId);
    }

    public void resetView() {
        view.onBack();
    }

    public final void resetAndShowDetails(@NonNull RelatedItemViewModel item) {
        // Dismisses the current content first, then loads details without auto play.
        view.dismiss();
        showDetails(item, false);
    }

    /**
     * Handle player event triggered from {@link #disposable}.
     *
     * @param authEvent player event.
     */
    private void onPlayerEvent(AuthEvent authEvent) {
        // A cancelled event marks loading. A post-login event that did not succeed only clears
        // loading and leaves pendingButtonId unchanged.
        if (authEvent instanceof AuthEvent.Cancelled) {
            loading = true;
        } else if (authEvent instanceof AuthEvent.PostLogin) {
            AuthEvent.PostLogin postLogin = (AuthEvent.PostLogin) authEvent;
            loading = false;
            if (postLogin.isSuccess()) {
                // 1 is set by the play button before starting the login
                if (pendingButtonId == 1) {
                    autoPlayPending = true;
                } else if (pendingButtonId == R.id.btn_watch_later_layout) {
                    toggleWatchLater(recommendedItem);
                }
                // Details reload with autoPlay true for either button. In the play case,
                // autoPlayPending lets showBuyButton start playback once the plan is known.
                if (recommendedItem != null) {
                    showDetails(recommendedItem, true);
                }
                // Reset to -1 so a later login does not replay the same action.
                pendingButtonId = -1;
            }
        }
    }

    public final void showDetails(@NonNull RelatedItemViewModel item, boolean autoPlay) {
        // Clears the view through onBack before the request, so the previous item's content does
        // not stay on screen.
        resetView();
        interactor.fetchVideoInfo(item, autoPlay, new RecommendModel.VideoCallback() {
            @Override
            public void onSuccess(Series series, Video episode) {
                // The fetched series and video are stored on the item because loadAndShow,
                // bindOverview and KeyButtonHandler read them from there.
                item.setSeries(series);
                item.setVideo(episode);
                loadAndShow(item);
                onDetailsLoaded();
            }

            @Override
            public void onFailure() {
                // Cancel tracks the choice and moves the listener to the next item. Retry repeats
                // the whole fetch with the same autoPlay flag.
                view.showDialog(R.id.notification_something_went_wrong, new KKDialogPostExecutionListener() {
                    @Override
                    public void onNegative() {
                        trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(unsetValue));
                        if (detailListener != null) {
                            detailListener.next();
                        }
                    }

                    @Override
                    public void onPositive() {
                        trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_retry), getTrackingParams(unsetValue));
                        showDetails(item, autoPlay);
                    }
                });
                // Runs right after the dialog is shown, so the selection is cleared on failure
                // just as on success.
                onDetailsLoaded();
            }
        });
    }

    public void onDetailsLoaded() {
        view.clearSelection();
     }

    public final void loadAndShow(@NonNull RelatedItemViewModel item) {
        // loadDetail requests the key button asynchronously, while bindOverview fills the overview
        // at once from the item's stored data.
        loadDetail(item);
        bindOverview(item);
    }

    @Override
    public void updateVideo(RelatedItemViewModel item, boolean refresh) {
        // A null item is logged and ignored, and the current recommendedItem is kept.
        if (item == null) {
            Logger.error(tag2, "Trying to show recommended detail without recommended item.");
            return;
        }
        recommendedItem = item;
        view.addItem(item);
        resetAndShowDetails(item);
        // In edit mode the method stops once details are requested. Otherwise it shows status 0,
        // optionally refreshes, runs the interactor's dialog step and reports the panel as
        // visible.
        if (view.isEditMode()) return;
        view.showStatus(0);
        if (refresh) view.refresh();
        // The cast requires the view's context to be an Activity.
        interactor.showDialog(ScreenName.PLAYER_ITEM_DETAIL_VIEW, (Activity) getContext(), null);
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(true);
    }

    public final void bindOverview(@NonNull RelatedItemViewModel item) {
        // Series data takes precedence. When the item has a series, its artists and story overview
        // are shown, and the video's are not.
        if (item.getSeries() != null) {
            addArtists(item.getSeries().getArtistsList());
            addInfo(getString(R.string.title_story_overview), item.getSeries().getSeriesSynopsis());
        } else if (item.getVideo() != null) {
            addArtists(item.getVideo().artists);
            addInfo(getString(R.string.title_synopsis), item.getVideo().synopsis);
        } else Logger.error("series and video are null!");
    }

    public final void addArtists(ArrayList<Artist> list) {
        Map<String, String> artistMap = buildArtistMap(list);
        // Keys whose joined value is null are skipped.
        for (String key : artistMap.keySet()) {
            String artist = artistMap.get(key);
            if (artist == null) {
                continue;
            }
            view.showAlert(key, artist);
        }
    }

    public final void addInfo(String key, String value) {
        view.showAlert(key, value);
    }

    public final Map<String, String> buildArtistMap(ArrayList<Artist> artistList) {
        // Groups artists by key and joins repeated keys with ", ". For example, [(x, A), (y, B),
        // (x, C)] gives {x: "A, C", y: "B"}. The list is iterated directly, so it must not be
        // null; an empty list gives an empty map.
        Map<String, String> data = new ArrayMap<>();
        for (Artist artist : artistList) {
            String value = data.get(artist.getKey());
            data.put(artist.getKey(), value == null ? artist.getValue() : value + ", " + artist.getValue());
        }
        return data;
    }

    @Override
    public void hideProgress() {
        // The interactor is released on every call. Hiding the loading state and reporting the
        // panel as gone happen only in edit mode.
        interactor.release();
        if (!view.isEditMode()) return;

        view.hideLoading();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    @Override
    public void showProgress(int progress) {
        // Every click id is recorded, so a watch-later click that ends at the login prompt can be
        // resumed by onPlayerEvent after login. Ids other than the two below are stored but
        // trigger nothing here.
        pendingButtonId = progress;
        if (progress == R.id.btn_close) {
            trackEvent(ScreenName.PLAYER_ITEM_DETAIL_VIEW, "click_cancel_button", null, getTrackingParams(progress));
            // Close tracks the cancel and asks the listener, if any, to move on.
            if (detailListener != null) detailListener.next();
        } else if (progress == R.id.btn_watch_later_layout) {
            trackEvent(ScreenName.PLAYER_ITEM_DETAIL_VIEW, "click_watchlater_button", null, getTrackingParams(progress));
            toggleWatchLater(recommendedItem);
        }
    }

    public final void startPlaybackItem(@Nullable RelatedItemViewModel item) {
        if (item == null) {
            Logger.warn(tag2, "Trying to playback without recommended item.");
            return;
        }
        // The listener hears of the request before the player is launched.
        if (visibilityListener != null) {
            visibilityListener.onPlaybackRequested();
        }
        startPlayback(item);
    }

    public final void loadDetail(@NonNull RelatedItemViewModel item) {
        // Shows the panel, then asks the interactor to identify the plan. The result arrives in a
        // handler bound to this item.
        view.setVisible(true);
        interactor.identifyPlan(item, new KeyButtonHandler(item));
    }

    @Override
    public void setWatchLater(@NonNull RelatedItemViewModel item, boolean watchLater) {
        // The watch-later flag goes to the interactor's startPlayback together with the item.
        interactor.startPlayback(item, watchLater);
    }

    @Override
    public void trackEvent(ScreenName screenName, @Nullable String action, @Nullable String label, @Nullable Object object) {
        interactor.trackEvent(screenName, action, label, object);
    }

    @Override
    public void onPlaybackStarted() {
        // Once playback has started, the interactor refreshes its plan.
        interactor.refreshPlan();
    }

    @Override
    public void showPlaybackError(@NonNull RelatedItemViewModel item) {
        // Cancel tracks and moves the listener to the next item. Retry tracks and restarts through
        // startPlaybackItem, which notifies the visibility listener again.
        view.showDialog(R.id.notification_something_went_wrong, new KKDialogPostExecutionListener() {
            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(unsetValue));
                if (detailListener != null) {
                    detailListener.next();
                }
            }

            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_retry), getTrackingParams(unsetValue));
                startPlaybackItem(item);
            }
        });
    }

    @Override
    public void retryPlayback(int retryTime, @NonNull RelatedItemViewModel item) {
        // Shows the same dialog, with the same cancel and retry actions, as showPlaybackError.
        view.showDialog(R.id.notification_something_went_wrong, new KKDialogPostExecutionListener() {
            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(unsetValue));
                if (detailListener != null) {
                    detailListener.next();
                }
            }

            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_retry), getTrackingParams(unsetValue));
                startPlaybackItem(item);
            }
        });
    }

    @Override
    public void handlePlayerBundle(Bundle bundle) {
        // The view receives the player bundle taken from the intent's "extra_player" extra.
        view.finishWithBundle(bundle);
    }

    @Override
    public void launchPlayer(@NonNull RelatedItemViewModel item, RecommendModel.SubscriptionCallback callback) {
        interactor.playRecommended(getContext(), item, callback);
    }

    @Override
    public Map<jf.GoogleAnalyticsTracker.DimensionKey, Object> getTrackingParams(int entityId) {
        // The tracking parameters always describe the current recommendedItem, whichever item a
        // dialog was opened for.
        return interactor.buildAnalyticsParams(getContext(), entityId, recommendedItem);
    }

    @VisibleForTesting
    public class KeyButtonHandler implements RecommendModel.PlanCallback {
        @NonNull
        public final RelatedItemViewModel item;

        public KeyButtonHandler(@NonNull RelatedItemViewModel item) {
            this.item = item;
        }

        @Override
        public void onResult(@NonNull KeyButton button, @NonNull String description) {
            Logger.error(tag2, "Key Button is " + button.getClass().toString());
            Video video = item.getVideo();
            // Without a video nothing is shown, because the title comes from the video's name.
            if (video == null) {
                Logger.warn(tag2, "Identified key button without video in recommended item.");
                return;
            }
            view.showTitle(video.name);
            view.showMessage(description);
            if (KeyButton.isNotPlayable(button) && button.getMeta() != null) {
                showKeyMessage(button.getMeta());
            } else if (button instanceof KeyButton.PlayFillKeyButton) {
                showKeyMessage(new LocalizedText.ResourceText(R.string.require_subscription_on_website_text));
            } else if (button instanceof KeyButton.RentalFillKeyButton) {
                showKeyMessage(new LocalizedText.ResourceText(R.string.require_rent_on_website_text));
            } else if (KeyButton.isPlayable(button)) {
                // Each of these branches differs only in the action it installs: showRetryButton,
                // showPlayButton, showBuyButton, showPpvButton or showAgeButton.
                view.removeAt(button.getRecommendedKeyButtonBackgroundRes());
                view.setSubscription(button.getSmallTitle());
                showRetryButton();
            } else if (KeyButton.isStandardPlay(button)) {
                view.removeAt(button.getRecommendedKeyButtonBackgroundRes());
                view.setSubscription(button.getSmallTitle());
                showPlayButton();
            } else if (KeyButton.isExpirable(button)) {
                view.removeAt(button.getRecommendedKeyButtonBackgroundRes());
                view.setSubscription(button.getSmallTitle());
                showBuyButton();
            } else if (KeyButton.isFill(button)) {
                view.removeAt(button.getRecommendedKeyButtonBackgroundRes());
                view.setSubscription(button.getSmallTitle());
                showPpvButton();
            } else if (KeyButton.isPurchase(button)) {
                view.removeAt(button.getRecommendedKeyButtonBackgroundRes());
                view.setSubscription(button.getSmallTitle());
                showAgeButton();
            } else {
                Logger.error(tag2, "KeyButton type: " + button.getClass().getName() + " won't be handled.");
            }
        }

        /**
         * Replaces the button with a text message: the progress is hidden, the detail text is set
         * and the position is made visible. The listener then receives the playback state of
         * recommendedItem, which may differ from this handler's item.
         */
        public final void showKeyMessage(@NonNull LocalizedText message) {
            view.setProgress(View.GONE);
            view.setDetail(message);
            view.showPosition(View.VISIBLE);
            if (detailListener != null) {
                if (recommendedItem != null) {
                    detailListener.setPlaybackState(recommendedItem);
                }
            }
        }

        public final void showRetryButton() {
            // The lambda parameter is the clicked view and shadows the presenter's view field.
            view.setClickListener(view -> onRetryClick());
        }

        private void onRetryClick() {
            // Closes the player view first, then starts the subscription flow with the current
            // context.
            resumePlayer();
            interactor.startSubscription(getContext());
        }

        public final void showPlayButton() {
            view.setClickListener(view -> onPlayClick(view));
        }

        private void onPlayClick(View view) {
            // Marks the play button, so that onPlayerEvent sets autoPlayPending after a successful
            // login.
            pendingButtonId = 1;
            // The presenter's view supplies the title, and the clicked view's id becomes the
            // tracking entity id.
            trackEvent(ScreenName.PLAYER_ITEM_DETAIL_VIEW, "click_play_button", RecommendedDetailPresenter.this.view.getTitle(), getTrackingParams(view.getId()));
            // Login starts only when a state source and a context exist. Subscribing first ensures
            // the login result reaches onPlayerEvent.
            if (playerState != null && getContext() != null) {
                subscribeState();
                DeviceUtils.startLogin(getContext());
            }
        }

        public final void showPpvButton() {
            view.setClickListener(view -> onPpvClick(view));
        }

        private void onPpvClick(View view) {
            showPpvWarningDialog();
        }

        public final void showAgeButton() {
            view.setClickListener(view -> onAgeClick(view));
        }

        private void onAgeClick(View view) {
            showAgeRestrictionDialog();
        }

        public final void showBuyButton() {
            // After a successful login from the play button, playback starts at once, and clearing
            // the flag makes this happen only once. Otherwise playback waits for a tap handled by
            // onConfirmPlayClick.
            if (autoPlayPending) {
                autoPlayPending = false;
                startPlaybackItem(item);
                hideProgress();
            } else {
                view.setClickListener(this::onConfirmPlayClick);
            }
        }

        public final void subscribeState() {
            // Works like onStateChanged but reads playerState directly, so playerState must not be
            // null; onPlayClick checks this before calling.
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = playerState.getState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createStateObserver());
        }

        private void onConfirmPlayClick(View view) {
            // Tracks the click, starts playback for this handler's item and then runs
            // hideProgress.
            trackEvent(ScreenName.PLAYER_ITEM_DETAIL_VIEW, "click_play_button", RecommendedDetailPresenter.this.view.getTitle(), getTrackingParams(view.getId()));
            startPlaybackItem(item);
            hideProgress();
        }
    }
}
