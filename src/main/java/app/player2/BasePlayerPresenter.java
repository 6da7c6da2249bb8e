/*
 * Holds the shared presenter logic for the player's recommendation screen. Subclasses supply the
 * view, tracking and playback hooks through the abstract methods, while this class sequences the
 * login prompt, the watch-later toggle and the playback launch. Login results arrive through an
 * RxJava subscription held in disposable; onStateChanged replaces that subscription and release
 * disposes it. pendingButtonId records which button a pending login was for, with -1 meaning none.
 * Outcomes from launchPlayer are routed to retryPlayback, to handlePlayerBundle plus
 * onPlaybackStarted, or to showPlaybackError.
 */
package app.player2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;

import app.recommend.RecommendModel;
import app.coldstart3.RelatedItemViewModel;
import app.login.LoginLifecycle;
import app.player.setting.SaveSelectedPlaybackSpeedUseCase;
import app.util.DeviceUtils;
import app.raltenia.playback.Logger;
import screen.ScreenName;
import ui.event.AuthEvent;

import java.util.Map;

public abstract class BasePlayerPresenter<T> implements ViewController<T> {

    public final String tag = BasePlayerPresenter.class.getSimpleName();
    public final int unsetValue = -1;
    /**
     * Holds unsetValue (-1) whenever no button is waiting on a login result.
     */
    public int pendingButtonId = unsetValue;
    public Disposable disposable; // By onStateChanged
    @Nullable
    public RelatedItemViewModel recommendedItem;

    public interface PlayerContainer {
        void restoreState(Bundle extra);

        SaveSelectedPlaybackSpeedUseCase getHost();
    }

    public final void onStateChanged(@NonNull LoginLifecycle stateSource) {
        // Any earlier subscription is disposed first, so only one state observer is active at a
        // time. Events are produced on the io scheduler and delivered on the main thread, where
        // the observer can touch views.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = stateSource.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createStateObserver());
    }

    public abstract void showPlaybackError(@NonNull RelatedItemViewModel item);

    public abstract void retryPlayback(int retryTime, @NonNull RelatedItemViewModel item);

    public abstract void handlePlayerBundle(Bundle bundle);

    public abstract void launchPlayer(@NonNull RelatedItemViewModel item, RecommendModel.SubscriptionCallback callback);

    public abstract void setWatchLater(@NonNull RelatedItemViewModel item, boolean subscribe);

    public abstract void trackEvent(ScreenName screenName, @Nullable String action, @Nullable String label, @Nullable Object object);

    public abstract void onPlaybackStarted();

    public abstract void showDialog(int id, KKDialogPostExecutionListener listener, Object... args);

    public abstract void showToast(String data, int length);

    public abstract Map<jf.GoogleAnalyticsTracker.DimensionKey, Object> getTrackingParams(int entityId);

    public abstract Context getContext();

    @Nullable
    public abstract LoginLifecycle getPlayerStateSource();

    @NonNull
    public abstract Consumer<AuthEvent> createStateObserver();

    public abstract String getString(@StringRes int stringId);

    public abstract boolean isWatchLaterAvailable();

    /**
     * Unsubscribe {@link #disposable} and clear {@link #recommendedItem}.
     */
    @Override
    public void release() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        recommendedItem = null;
    }

    /**
     * Show a dialog that asks user to login.
     */
    public final void showLoginPrompt() {
        // The negative button only records the cancel. The positive button records the action and
        // may start login.
        showDialog(R.id.notification_ask_login, new KKDialogPostExecutionListener() {
            @Override
            public void onNegative() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_cancel_button", null, getTrackingParams(unsetValue));
            }

            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_login), getTrackingParams(unsetValue));
                // Login opens only when both a state source and a context exist. Subscribing first
                // means the result of the login that follows reaches createStateObserver.
                if (getPlayerStateSource() != null && getContext() != null) {
                    onStateChanged(getPlayerStateSource());
                    DeviceUtils.startLogin(getContext());
                }
            }
        });
    }

    public void showAgeRestrictionDialog() {
        // Passes no listener, so no tracking or follow-up action is attached to this dialog here.
        showDialog(R.id.age_restriction_dialog, null);
    }

    public void showPpvWarningDialog() {
        // Only a positive handler is given. It tracks with the login button label and starts login
        // the same way showLoginPrompt does.
        showDialog(R.id.notification_ppv_warning_dialog, new KKDialogPostExecutionListener() {
            @Override
            public void onPositive() {
                trackEvent(ScreenName.PLAYER_DIALOG_VIEW, "click_action_button", getString(R.string.button_login), getTrackingParams(unsetValue));
                if (getPlayerStateSource() != null && getContext() != null) {
                    onStateChanged(getPlayerStateSource());
                    DeviceUtils.startLogin(getContext());
                }
            }
        });
    }

    public final void showWatchLaterFeedback(@NonNull RelatedItemViewModel item) {
        // Reads the flag before it is flipped. An item that is not yet highlighted is being added,
        // so the added message is shown.
        if (!item.highlighted.get()) {
            showToast(getString(R.string.added_to_my_page), Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.removed_from_my_page), Toast.LENGTH_SHORT);
        }
    }

    public final void toggleWatchLaterFlag(RelatedItemViewModel item) {
        item.highlighted.set(!item.highlighted.get());
    }

    public void startPlayback(@Nullable RelatedItemViewModel item) {
        // A null item is logged and ignored.
        if (item == null) {
            Logger.warn(tag, "Trying to playback without recommended item.");
            return;
        }
        // Each callback maps to one hook. A progress report passes its retry count to
        // retryPlayback. A ready intent hands its "extra_player" bundle to handlePlayerBundle and
        // then calls onPlaybackStarted. A cancellation goes to showPlaybackError.
        launchPlayer(item, new RecommendModel.SubscriptionCallback() {
            @Override
            public void onProgress(int retryTime) {
                retryPlayback(retryTime, item);
            }

            @Override
            public void onIntentReady(@NonNull Intent intent) {
                handlePlayerBundle(intent.getBundleExtra("extra_player"));
                onPlaybackStarted();
            }

            @Override
            public void onCancel() {
                showPlaybackError(item);
            }
        });
    }

    public void toggleWatchLater(@Nullable RelatedItemViewModel item) {
        if (item == null) {
            Logger.warn(tag, "Trying to toggle watch later without recommended item.");
            return;
        }
        // When isWatchLaterAvailable returns true, only the login prompt is shown and the item is
        // left unchanged.
        if (isWatchLaterAvailable()) {
            showLoginPrompt();
        } else {
            // Order matters here: the feedback and setWatchLater both read the old flag before
            // toggleWatchLaterFlag flips it. For example, with highlighted false the added message
            // appears, setWatchLater receives true and the flag ends up true.
            showWatchLaterFeedback(item);
            setWatchLater(item, !item.highlighted.get());
            toggleWatchLaterFlag(item);
        }
    }
}
