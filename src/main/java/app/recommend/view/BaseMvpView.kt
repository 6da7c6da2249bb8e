/*
 * Routes dialog requests, string lookups, toasts and player actions for views built on a Context.
 * showDialog sends one dialog id to a fragment shown through the support fragment manager. Every
 * other id goes through createDialog, which maps ids to factory calls and falls back to an empty
 * KKServiceDialog when the id is unknown or its parameters are missing or of the wrong type. The
 * built dialog goes to the context when it is a KVActivityBase, and otherwise to the shared dialog
 * notification manager. Player actions take effect only when the context implements
 * PlayerContract.Container, while finishWithBundle finishes a plain Activity instead.
 */
package app.recommend.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.brivalor.toolkit.KKService
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.toolkit.dialog.KKServiceDialog
import com.brivalor.video.library.objects.content.Video
import app.dialog.DialogFactory as CommonDialogFactory
import app.dialog.VideoDialogFactory
import app.connectivity.DialogFactory
import app.video.detail.LocalizedText
import player.PlayerContract
import app.injection.RequireRentDialogFragment
import app.playback.ToastHelper

/**
 * Subclasses supply only setPresenter; every other MvpView member is implemented here against the
 * constructor context.
 */
abstract class BaseMvpView<T>(override val context: Context) : MvpView<T> {

    /**
     * Returns the same object as context.
     */
    val hostContext: Context
        get() = context

    override fun showDialog(dialogId: Int, listener: KKDialogPostExecutionListener?, vararg params: Any?) {
        // This notification is shown as a dialog fragment instead of through the dialog manager
        if (dialogId == R.id.notification_content_is_not_available_on_mobile) {
            // Starts as false, so a missing or non-Boolean first parameter still shows the dialog;
            // for example params (true) gives true, while params ("x") keeps false.
            var onWebsite = false

            if (params.isNotEmpty()) {
                onWebsite = params.first() as? Boolean ?: onWebsite
            }
            showRequireRentDialog(onWebsite)
        } else {
            val dialog: KKServiceDialog = createDialog(dialogId, listener, *params)

            // A KVActivityBase context takes the dialog itself; any other context hands it to the
            // global manager.
            if (context is KVActivityBase) {
                (context as KVActivityBase).addDialog2(dialog)
            } else {
                KKService.getDialogNotificationManager().addDialog(dialog)
            }
        }
    }

    fun createDialog(
        dialogId: Int,
        listener: KKDialogPostExecutionListener?,
        vararg params: Any?): KKServiceDialog {
        // Every branch returns a dialog, and ids without a branch yield a default KKServiceDialog,
        // so callers never get null.
        return when (dialogId) {
            R.id.notification_loading -> {
                CommonDialogFactory.createLoadingDialog(listener)
            }

            R.id.notification_something_went_wrong -> {
                VideoDialogFactory.createSomethingWentWrongRetryDialog(listener)
            }

            R.id.notification_subscribe -> {
                createSubscribeDialog(listener, *params)
            }

            R.id.notification_ask_login -> {
                DialogFactory.createLoginRequiredDialog(listener)
            }

            R.id.notification_rent_episode -> {
                createRentEpisodeDialog(listener, *params)
            }

            R.id.notification_disable_demo_function -> {
                DialogFactory.createDemoFunctionDisabledDialog()
            }

            R.id.notification_ppv_warning_dialog -> {
                DialogFactory.createPpvWarningDialog(context, listener)
            }

            R.id.age_restriction_dialog -> {
                DialogFactory.createAgeRestrictedDialog(context)
            }

            R.id.notification_recommended_item_unavailable -> {
                createRecommendedItemUnavailableDialog(listener, *params)
            }

            else -> {
                KKServiceDialog()
            }
        }
    }

    /**
     * Expects params[0] to be a LocalizedText, which is resolved against the context to form the
     * message; empty params or any other type give an empty KKServiceDialog.
     */
    fun createRecommendedItemUnavailableDialog(listener: KKDialogPostExecutionListener?, vararg params: Any?): KKServiceDialog {
        if (params.isNotEmpty()) {
            val cause = params[0]

            if (cause is LocalizedText) {
                return DialogFactory.createRecommendedItemUnavailableDialog(cause.resolve(context), listener)
            }
        }

        return KKServiceDialog()
    }

    /**
     * Needs a Video as the first parameter; otherwise it returns an empty dialog, just as unknown
     * ids do.
     */
    fun createRentEpisodeDialog(listener: KKDialogPostExecutionListener?, vararg params: Any?): KKServiceDialog {
        if (params.isNotEmpty()) {
            val video = params[0]

            if (video is Video) {
                return DialogFactory.createRentDialog(video, listener)
            }
        }

        return KKServiceDialog()
    }

    /**
     * Uses the same first-parameter check as createRentEpisodeDialog, with the title and message
     * taken from fixed string resources.
     */
    fun createSubscribeDialog(listener: KKDialogPostExecutionListener?, vararg params: Any?): KKServiceDialog {
        if (params.isNotEmpty()) {
            val video = params[0]

            if (video is Video) {
                return DialogFactory.createSubscribeDialog(
                        video,
                        context.getString(R.string.subscribe_to_watch_this_video_title),
                        context.getString(R.string.subscribe_to_watch_this_video_msg),
                        listener
                )
            }
        }

        return KKServiceDialog()
    }

    fun showRequireRentDialog(onWebsite: Boolean) {
        // Needs an AppCompatActivity for its support fragment manager; with any other context
        // nothing is shown and the call returns quietly.
        if (context is AppCompatActivity) {
            val dialog = RequireRentDialogFragment()
            val arguments = Bundle().apply {
                putBoolean("RequireRentOnWebsite", onWebsite)
            }
            dialog.setArguments(arguments)
            dialog.show((context as AppCompatActivity).getSupportFragmentManager(), null)
        }
    }

    override fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    override fun closePlayer() {
        if (context is PlayerContract.Container) {
            val host = (context as PlayerContract.Container).getHost()
            host.close()
        }
    }

    /**
     * A player container restores its state from the bundle; a plain Activity ignores the bundle
     * and finishes; any other context does nothing.
     */
    override fun finishWithBundle(playerBundle: Bundle) {
        if (context is PlayerContract.Container) {
            (context as PlayerContract.Container).restoreState(playerBundle)
        } else if (context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * Always goes to the global manager, even when showDialog gave the dialog to a KVActivityBase.
     */
    override fun cancelDialog2(dialogId: Int) {
        KKService.getDialogNotificationManager().cancelDialog(dialogId)
    }

    override fun showToast(text: String, duration: Int) {
        ToastHelper.showToast(text, duration)
    }
}
