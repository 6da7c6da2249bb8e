/*
 * Connects a player's related-items list to a playback data source. It loads the items for a
 * video, handles taps on an item's thumbnail, watch-later and detail buttons, and takes a chosen
 * item through video lookup, plan identification and then one outcome: playback, a login prompt or
 * an informational dialog. A play request shows a loading dialog, fetches video info through
 * PlaybackCallback and then identifies the plan through KeyButtonListener. The button id stored by
 * setPosition and the item stored by selectItem are shared state: after a successful login,
 * onPlayerEvent replays the pending tap on that item. Most other overrides forward directly to the
 * view or the data source.
 */
package app.player2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jf.GoogleAnalyticsTracker;

import app.coldstart3.RelatedItemViewModel;
import app.login2.LoginManager;
import app.player.PlayerControl;
import app.recommend.RecommendModel;
import app.util.DeviceUtils;
import app.video.detail.KeyButton;
import app.video.detail.LocalizedText;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;


import app.raltenia.playback.Logger;

import screen.ScreenName;

import ui.event.AuthEvent;

import java.util.List;
import java.util.Map;

import download.ui.PlaybackControl;
import download.ui.PlayerPresenter;
import download.ui.RecommendedPanelPresenter;

/**
 * Presenter of the related items shown in the player.
 */
public class RelatedItemsPresenter extends BasePlayerPresenter<PlayerPresenter> implements RecommendedPanelPresenter {
    /**
     * Log tag used by this presenter and by its inner listeners.
     */
    private final String tag3 = RelatedItemsPresenter.class.getSimpleName();

    /**
     * Source of authentication state. It stays null until setPlayerState is called, and while it
     * is null the login dialog's positive button only records the tap.
     */
    private LoginManager playerState;
    /**
     * Receives stop() when the detail button is tapped. It is checked for null because
     * setEventListener may never be called.
     */
    private PlayerControl menu;
    private PlayerPresenter view;
    private PlaybackControl dataSource;
    private PlaybackStartedListener startListener;

    /**
     * A value of -1 means no load has succeeded yet. seekTo skips any id equal to this value, so
     * setQuality resets it to force a reload.
     */
    private int lastVideoId = -1;
    /**
     * Holds the id of the last thumbnail or detail tap and is returned by getCurrentPosition.
     * Watch-later taps do not change it.
     */
    private int lastClickedId;
    /**
     * Set to true when login is cancelled and to false on any PostLogin event. isReady returns it.
     */
    private boolean playing;
    /**
     * Set when seekTo finds view.isEmpty() true. The next successful load then scrolls to 0 and
     * clears, and a failed load resets the flag.
     */
    private boolean pendingRefresh = false;

    public RelatedItemsPresenter(PlayerPresenter view, PlaybackControl dataSource, PlaybackStartedListener startListener) {
        this.view = view;
        this.dataSource = dataSource;
        this.startListener = startListener;
        // Registers this presenter on the view so that view callbacks reach it. bindView does the
        // same for a replacement view.
        view.setPresenter(this);
    }

    @Override
    public void bindView(@NonNull PlayerPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Handles AuthEvents from the consumer that showLoginDialog subscribes. On a successful
     * PostLogin it replays the stored tap: a thumbnail tap plays recommendedItem and a watch-later
     * tap toggles it. pendingButtonId is reset to -1 only on success, so after a failed login the
     * pending id is kept.
     */
    private void onPlayerEvent(AuthEvent event) {
        if (event instanceof AuthEvent.Cancelled) {
            playing = true;
        } else if (event instanceof AuthEvent.PostLogin) {
            AuthEvent.PostLogin postLogin = (AuthEvent.PostLogin) event;
            playing = false;
            if (postLogin.isSuccess()) {
                if (pendingButtonId == R.id.layout_thumbnail) {
                    playItem(recommendedItem);
                } else if (pendingButtonId == R.id.btn_watch_later) {
                    toggleWatchLater(recommendedItem);
                }
                pendingButtonId = -1;
            }
        }
    }

    @Override
    public void handlePlayerBundle(Bundle bundle) {
        view.finishWithBundle(bundle);
    }

    @Override
    public void launchPlayer(@NonNull RelatedItemViewModel item, RecommendModel.SubscriptionCallback vipCallback) {
        dataSource.playRecommended(getContext(), item, vipCallback);
    }

    @Override
    public boolean isWatchLaterAvailable() {
        return dataSource.isSupported();
    }

    @Override
    public void setWatchLater(@NonNull RelatedItemViewModel item, boolean watchLater) {
        dataSource.startPlayback(item, watchLater);
    }

    @Override
    public void trackEvent(ScreenName screen, @Nullable String operation, @Nullable String extras, @Nullable Object attributes) {
        dataSource.trackEvent(screen, operation, extras, attributes);
    }

    @Override
    public void onPlaybackStarted() {
        dataSource.refreshPlan();
    }

    @Override
    public void pause() {
        // The view is stopped only when view.isEmpty() returns true; otherwise this call does
        // nothing.
        if (!view.isEmpty()) return;
        view.onStop();
    }

    public void showLoading() {
        // Dismisses the loading dialog by its id. PlaybackCallback calls this on both success and
        // failure.
        view.cancelDialog2(R.id.notification_loading);
    }

    @Override
    public void showDialog(int message, KKDialogPostExecutionListener listener, Object... args) {
        view.showDialog(message, listener, args);
    }

    @Override
    public void showToast(String message, int duration) {
        view.showToast(message, duration);
    }

    @Override
    public void showPlaybackError(@NonNull RelatedItemViewModel item) {
        Logger.log("onPlaybackItemIsNotPlayable");
        // Retry runs startPlayback again with the same item. Both buttons record the tap using
        // getTrackingParams(-1).
        view.showDialog(R.id.notification_something_went_wrong, new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_retry), getTrackingParams(-1));
                startPlayback(item);
            }

            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(-1));
            }
        });
    }

    @Override
    public void retryPlayback(int videoId, @NonNull RelatedItemViewModel item) {
        view.showDialog(R.id.notification_something_went_wrong, new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_retry), getTrackingParams(-1));
                startPlayback(item);
            }

            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(-1));
            }
        });
    }

    @Override
    public void seekTo(int videoId) {
        // A repeated id, or a data source that is currently playing, ends the call. For example,
        // with lastVideoId 42, seekTo(42) returns at once while seekTo(43) loads.
        if (videoId == lastVideoId || dataSource.isPlaying()) return;

        // When view.isEmpty() is true, the view is scrolled to 8 and stopped, and pendingRefresh
        // makes the finished load return it to position 0.
        if (view.isEmpty()) {
            view.scrollTo(8);
            view.onStop();
            pendingRefresh = true;
        }

        // The list is reset and redrawn before the request is made, so the old items disappear
        // while the new ones load.
        view.onDestroy();
        view.notifyDataSetChanged();

        dataSource.setListener(videoId, new PlaybackControl.Listener() {
            @Override
            public void onItemsLoaded(List<? extends RelatedItemViewModel> dataSet) {
                // lastVideoId is updated only on success, so a failed id can be requested again.
                lastVideoId = videoId;
                view.setItems(dataSet);
                view.notifyDataSetChanged();

                if (pendingRefresh) {
                    view.scrollTo(0);
                    view.clearItems();
                    pendingRefresh = false;
                }

                // Runs after every successful load, after any pending scroll and clear.
                view.removeAt(0);

            }

            @Override
            public void onItemSelected(int errorCode) {
                // On failure only the refresh flag is cleared and the error is logged. The view
                // keeps the reset state it was given before the request.
                pendingRefresh = false;
                Logger.log("RecommendVideosAPI failed: videoId=" + videoId + ", errorCode=" + errorCode);
            }
        });
    }

    @Override
    public void setQuality(int videoId) {
        // Resetting to -1 gets past the duplicate-id check, so the same id reloads unless the data
        // source is playing.
        lastVideoId = -1;
        seekTo(videoId);
    }

    @Override
    public boolean isVisible() {
        return view.isEmpty();
    }

    @Override
    public void selectItem(RelatedItemViewModel selected) {
        recommendedItem = selected;
    }

    @Override
    public void play() {
        view.onStart();
    }

    @Override
    public void setSpeed(int speed) {
        // Only the close button id is handled: it records a cancel tap and calls pause. Any other
        // value is ignored.
        if (speed == R.id.btn_close) {
            trackEvent(ScreenName.PLAYER_RELATED_ITEMS_POPUP, "click_cancel_button", null, getTrackingParams(speed));
            pause();
        }
    }

    /**
     * The positive button disposes any earlier subscription, so only one observer receives auth
     * events. It then subscribes to the login state on the io scheduler, with results delivered on
     * the main thread, and only after that launches the login screen. Nothing happens unless both
     * a LoginManager and a context are available.
     */
    private void showLoginDialog() {
        view.showDialog(R.id.notification_ask_login, new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_login), getTrackingParams(-1));

                if (playerState != null && getContext() != null) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    disposable = playerState.getState().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(createStateObserver());
                    DeviceUtils.startLogin(getContext());
                }
            }

            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(-1));
            }
        });
    }

    @Override
    public RelatedItemViewModel getVideo() {
        return recommendedItem;
    }

    /**
     * A null item is logged and the method returns with no dialog and no listener call. Otherwise
     * the loading dialog is shown, the lookup is requested, and the start listener is notified
     * whatever the request's outcome.
     */
    private void playItem(@Nullable RelatedItemViewModel item) {
        if (null == item) {
            Logger.warn(tag3, "Trying to playback video without recommended item.");
            return;
        }

        showLoadingDialog();

        dataSource.fetchVideoInfo(item, true, new PlaybackCallback(this, item));

        if (startListener != null) {
            startListener.onPlaybackRequested();
        }
    }

    /**
     * Called each time playItem issues a video lookup for a non-null item.
     */
    public interface PlaybackStartedListener {
        void onPlaybackRequested();
    }

    /**
     * Receives the video lookup result for one item. It keeps the presenter and item so that a
     * retry can call playItem again with the same item.
     */
    public class PlaybackCallback implements RecommendModel.VideoCallback {
        final RelatedItemsPresenter presenter;
        final RelatedItemViewModel item;

        PlaybackCallback(RelatedItemsPresenter presenter, RelatedItemViewModel item) {
            this.presenter = presenter;
            this.item = item;
        }

        @Override
        public void onSuccess(@Nullable Series series, Video video) {
            // The loading dialog is dismissed first. The item then takes the series (which may be
            // null) and the video before plan identification runs for that same item.
            presenter.showLoading();

            item.setSeries(series);
            item.setVideo(video);

            dataSource.identifyPlan(item, new KeyButtonListener(item));
        }

        @Override
        public void onFailure() {
            presenter.showLoading();
            // The retry button on this error dialog repeats the whole playItem flow, loading
            // dialog included.
            presenter.view.showDialog(R.id.notification_something_went_wrong, new RetryDialogListener(this));
        }

        private class RetryDialogListener extends KKDialogPostExecutionListener {
            final PlaybackCallback playbackCallback;

            RetryDialogListener(PlaybackCallback playbackCallback) {
                this.playbackCallback = playbackCallback;
            }

            @Override
            public void onPositive() {
                presenter.trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", presenter.getString(R.string.button_retry), presenter.getTrackingParams(-1));
                playbackCallback.presenter.playItem(playbackCallback.item);
            }

            @Override
            public void onNegative() {
                presenter.trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, presenter.getTrackingParams(-1));
            }
        }
    }

    /**
     * Maps the KeyButton from plan identification to exactly one action; the checks run in order
     * and the first match wins. Not playable with meta shows the unavailable dialog. Expirable
     * starts playback and pauses. Play fill or rental fill shows the not-on-mobile dialog, with
     * the rental flag set for rental. Playable dismisses dialogs and starts a subscription.
     * Standard play asks for login, fill shows the pay-per-view warning, purchase shows the age
     * dialog, and anything else is only logged.
     */
    private class KeyButtonListener implements RecommendModel.PlanCallback {
        @Nullable
        final RelatedItemViewModel item;

        KeyButtonListener(@Nullable RelatedItemViewModel item) {
            this.item = item;
        }

        @Override
        public void onResult(@NonNull KeyButton button, @NonNull String path) {
            Logger.info(tag3, "Key Button is " + button.getClass().toString());

            // With no item, a warning is logged and no dialog is shown.
            if (item == null) {
                Logger.warn(tag3, "Recommended item is not available when KeyButton is identified.");
                return;
            }

            // A not-playable button without meta is not handled here and falls through to the
            // later checks.
            if (KeyButton.isNotPlayable(button) && button.getMeta() != null) {
                showItemUnavailableDialog(button.getMeta());
            } else if (KeyButton.isExpirable(button)) {
                // Start the playback of selected item.
                startPlayback(item);
                pause();
            } else if (KeyButton.isPlayFill(button)) {
                Logger.info(tag3, "Subscription option is not available on Android Mobile.");
                showNotAvailableOnMobileDialog(false);
            } else if (KeyButton.isRentalFill(button)) {
                Logger.info(tag3, "Rent option is not available on Android Mobile.");
                showNotAvailableOnMobileDialog(true);
            } else if (KeyButton.isPlayable(button)) {
                dismissDialogs();
                //Start player
                dataSource.startSubscription(getContext());
            } else if (KeyButton.isStandardPlay(button)) {
                showLoginDialog();
            } else if (KeyButton.isFill(button)) {
                showPpvWarningDialog();
            } else if (KeyButton.isPurchase(button)) {
                showAgeRestrictionDialog();
            } else {
                Logger.info(tag3, "KeyButton type: " + button.getClass().getName() + " won't be handled.");
            }
        }

        private void showNotAvailableOnMobileDialog(boolean isRental) {
            // isRental is passed as a dialog argument. The listener overrides no callbacks.
            view.showDialog(R.id.notification_content_is_not_available_on_mobile, new KKDialogPostExecutionListener() {
            }, isRental);
        }

        private void showItemUnavailableDialog(final LocalizedText lt) {
            // Both OK and cancel record the tap and then pass recommendedItem to addToQueue. That
            // is the currently selected item, which may differ from this listener's item.
            view.showDialog(R.id.notification_recommended_item_unavailable, new KKDialogPostExecutionListener() {
                @Override
                public void onPositive() {
                    trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_ok), getTrackingParams(-1));
                    if (recommendedItem != null) {
                        addToQueue(recommendedItem);
                    }
                }

                @Override
                public void onCancel() {
                    trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(-1));
                    if (recommendedItem != null) {
                        addToQueue(recommendedItem);
                    }
                }
            }, lt);
        }
    }

    @Override
    public void setMuted(boolean pendingPaused) {
        // Returns when the view has no items (and logs it) or when view.isEmpty() is true.
        // Otherwise it removes item 0 if the flag is set, then scrolls to 0 and clears.
        if (view.getItemCount() == 0) {
            Logger.log("There is no any recommended items.");
            return;
        }

        if (view.isEmpty()) return;

        if (pendingPaused) {
            view.onItemRemoved(0);
        }

        view.scrollTo(0);
        view.clearItems();
    }

    public void showLoadingDialog() {
        // Cancelling the loading dialog calls release on the data source.
        view.showDialog(R.id.notification_loading, new KKDialogPostExecutionListener() {
            @Override
            public void onCancel() {
                dataSource.release();
            }
        });
    }

    @Override
    public void setPosition(int buttonId) {
        // The id is stored before anything else so that onPlayerEvent can replay the tap after a
        // login. Each branch records the tap with this id. Ids that match no branch are stored but
        // otherwise ignored.
        pendingButtonId = buttonId;

        if (buttonId == R.id.btn_watch_later) {
            trackEvent(ScreenName.PLAYER_RELATED_ITEMS_POPUP, "click_watchlater_button", null, getTrackingParams(buttonId));
            toggleWatchLater(recommendedItem);
        } else if (buttonId == R.id.layout_thumbnail) {
            trackEvent(ScreenName.PLAYER_RELATED_ITEMS_POPUP, "click_play_button", null, getTrackingParams(buttonId));
            lastClickedId = buttonId;
            playItem(recommendedItem);
        } else if (buttonId == R.id.btn_detail) {
            trackEvent(ScreenName.PLAYER_RELATED_ITEMS_POPUP, "click_details_button", null, getTrackingParams(buttonId));
            lastClickedId = buttonId;
            if (menu != null) {
                menu.stop();
            }
        }
    }

    @Override
    public void setEventListener(PlayerControl menu) {
        this.menu = menu;
    }

    public void setPlayerState(LoginManager loginManager) {
        playerState = loginManager;
    }

    @Override
    public boolean isReady() {
        return playing;
    }

    public void dismissDialogs() {
        view.closePlayer();
    }

    @Override
    public void showVideo(int pageOrder, int seriesId, @Nullable Video ppvVideo) {
        // A null video adds nothing. Otherwise an item is built from the title string, the video's
        // favorite status, the page order and the series id, and inserted at the top of the list.
        if (null == ppvVideo) {
            return;
        }

        String title = getString(R.string.watch_the_nex_episode);
        boolean favorite = ppvVideo.status.favorite;
        RelatedItemViewModel model = new RelatedItemViewModel(title, favorite, ppvVideo);
        model.setTabOrder(pageOrder);
        model.setSeriesId(seriesId);
        view.insertItem(0, model);
        view.notifyDataSetChanged();
    }

    @Override
    public int getCurrentPosition() {
        return lastClickedId;
    }

    @Override
    public void addToQueue(@NonNull RelatedItemViewModel item) {
        // If indexOf2 returns -1 the item is not in the list and nothing happens. Otherwise that
        // row is refreshed and then clicked.
        int position = view.indexOf2(item);
        if (position != -1) {
            view.notifyItemChanged(position);
            view.onItemClick(position);
        }
    }

    @Override
    public void removeFromQueue(@NonNull RelatedItemViewModel item) {
        // Runs the full lookup-and-plan flow for the given item.
        playItem(item);
    }

    @Override
    public Map<GoogleAnalyticsTracker.DimensionKey, Object> getTrackingParams(int screenId) {
        // Tracking parameters are always built from recommendedItem, whatever item the caller is
        // handling.
        return dataSource.buildAnalyticsParams(getContext(), screenId, recommendedItem);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Nullable
    @Override
    public LoginManager getPlayerStateSource() {
        return playerState;
    }

    @NonNull
    @Override
    public Consumer<AuthEvent> createStateObserver() {
        // Each call returns a new method-reference consumer that forwards events to onPlayerEvent.
        return this::onPlayerEvent;
    }

    @Override
    public String getString(int resId) {
        return view.getString(resId);
    }
}
