/*
 * Builds the app's themed service dialogs and dismisses the progress ones, using the
 * KKDialogFactory helpers or, for the notice, a KKServiceDialog filled with an inflated custom
 * view. Each dialog is keyed by an R.id notification id, and the cancel methods dismiss a dialog
 * through KKService's dialog notification manager by that same id. So a creator and its matching
 * canceller must use the same id. All text comes from string resources resolved through the
 * application context, except the server message and the notice text, which callers pass in. Every
 * create method applies Theme_AlertDialogTheme before returning, either directly or through the
 * method it delegates to.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.raltenia.R;
import com.brivalor.toolkit.KKService;
import com.brivalor.toolkit.app.KKActivityDelegate;
import com.brivalor.toolkit.dialog.KKDialogFactory;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;
import com.brivalor.toolkit.dialog.KKServiceDialog;
import com.brivalor.video.KVAppBase;

import api.request.NotificationRequest.NotificationMessage;

import app.util.DeviceUtils;

import app.prefs.NoticePrefs;
import app.prefs.SettingsPrefs;

public abstract class DialogFactory
{

	// progress dialog shown while deleting offline files
	public static void cancelDeleteOfflineDialog()
	{
		// Uses the same id that createDeleteOfflineProgressDialog registers; if one id changes
		// without the other, this call will not reach the shown dialog.
		KKService.getDialogNotificationManager().cancelDialog(R.id.notification_delete_offline_file);
	}

	public static void cancelDeletingDialog()
	{
		// Pairs with createDeletingProgressDialog through the shared notification_deleting id.
		KKService.getDialogNotificationManager().cancelDialog(R.id.notification_deleting);
	}

	// progress dialog shown while loading
	public static void cancelLoadingDialog()
	{
		// Pairs with createLoadingDialog through the shared notification_loading id.
		KKService.getDialogNotificationManager().cancelDialog(R.id.notification_loading);
	}
	
	public static KKServiceDialog createAppNotInstalledDialog(final FragmentActivity activity, final String packageName, final String appName)
	{
		// Matches packageName against a package name held in resources. On a match, a dedicated
		// message and a confirm button replace the generic text, which is formatted with appName.
		Boolean isInstagram = activity.getString(R.string.package_name_instagram).equals(packageName);
		// The title is empty. Only the positive button is handled here, so the negative and cancel
		// paths fall back to whatever defaults KKDialogPostExecutionListener has.
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_app_has_not_installed, ""
				, isInstagram ? activity.getString(R.string.instagram_do_not_have_app_installed)
						: String.format(activity.getString(R.string.do_not_have_app_installed), appName)
				, isInstagram ? activity.getString(R.string.button_confirm) : activity.getString(R.string.button_get_app)
				, KVAppBase.getAppContext().getString(R.string.button_cancel)
				, new KKDialogPostExecutionListener() {
					@Override
					public void onPositive()
					{
						// Opens the store details page for the missing package through ACTION_VIEW
						// on a market: URI, using the activity passed in.
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
						activity.startActivity(intent);
						return;
					}
				});
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createUpdateDialog(KKDialogPostExecutionListener listener)
	{
		// Shares notification_update with createForceUpdateDialog, so the two dialogs are
		// registered under one id.
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_update
				, KVAppBase.getAppContext().getString(R.string.update_available)
				, KVAppBase.getAppContext().getString(R.string.available_update)
				, KVAppBase.getAppContext().getString(R.string.button_update)
				, KVAppBase.getAppContext().getString(R.string.button_skip)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}

	public static KKServiceDialog createDeleteOfflineProgressDialog()
	{
		// No listener is passed, so this progress dialog reports nothing back; it ends only
		// through cancelDeleteOfflineDialog.
		KKServiceDialog dialog = KKDialogFactory.createProgressingDialog(R.id.notification_delete_offline_file,
				KVAppBase.getAppContext().getString(R.string.delete_offline_files), null);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		// Not cancelable, so the user cannot dismiss it while the deletion runs.
		dialog.setCancelable(false);
		return dialog;
	}
	
	public static KKServiceDialog createDeletingProgressDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog = KKDialogFactory.createProgressingDialog(R.id.notification_deleting,
				KVAppBase.getAppContext().getString(R.string.editable_view_item_deleting), listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createLicenseExpiredDialog(String videoTitle, KKDialogPostExecutionListener listener)
	{
		// A single-button alert whose message embeds videoTitle through the
		// download_license_expired format string.
		KKServiceDialog dialog = KKDialogFactory.createAlertDialog(R.id.notification_download_license_expired
				, KVAppBase.getAppContext().getString(R.string.unable_to_download_video)
				, String.format(KVAppBase.getAppContext().getString(R.string.download_license_expired), videoTitle)
				, KVAppBase.getAppContext().getString(R.string.button_ok_to_remove_it)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createDownloadLimitDialog(KKDialogPostExecutionListener listener)
	{
		// The download_limit integer resource is turned into text with String.valueOf before
		// formatting; for example, a limit of 5 becomes "5" in the message.
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_downloaded_to_upper_limit
				, KVAppBase.getAppContext().getString(R.string.unable_to_download_video)
				, String.format(KVAppBase.getAppContext().getString(R.string.download_to_upper_limit)
						, String.valueOf(KVAppBase.getAppContext().getResources().getInteger(R.integer.download_limit)))
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, KVAppBase.getAppContext().getString(R.string.button_cancel)				
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createForceUpdateDialog(KKDialogPostExecutionListener listener)
	{
		// A single-button alert under the same id as the skippable update dialog. Since it offers
		// no skip button, the listener decides what follows the update choice.
		KKServiceDialog dialog = KKDialogFactory.createAlertDialog(R.id.notification_update
				, KVAppBase.getAppContext().getString(R.string.version_update_require)
				, KVAppBase.getAppContext().getString(R.string.force_update)
				, KVAppBase.getAppContext().getString(R.string.button_update)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}

	public static KKServiceDialog createNetworkErrorDialog(final Activity activity, final Runnable retry)
	{
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_invalid_network_connection
			, KVAppBase.getAppContext().getString(R.string.invalid_network_connection)
			, KVAppBase.getAppContext().getString(R.string.check_network_connection)
			, KVAppBase.getAppContext().getString(R.string.button_retry)
			, KVAppBase.getAppContext().getString(R.string.button_cancel)
			, new KKDialogPostExecutionListener() {
				@Override
				public void onPositive()
				{
					// A null retry is allowed: the positive button then just closes the dialog and
					// leaves the activity running.
					if(retry != null)
					{
						retry.run();						
					}
				}

				@Override
				public void onCancel()
				{
					// Both cancel and negative finish the activity, so leaving the dialog any way
					// other than retry closes the screen.
					activity.finish();
				}

				@Override
				public void onNegative()
				{
					activity.finish();
				}
			});
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}

	public static KKServiceDialog createNoticeDialog(NotificationMessage data, Activity activity, boolean isFinishOnLinkOk, KKDialogPostExecutionListener listener)
	{
		// Inflates a fresh dialog_notice view for each call; fillNoticeDialog expects a view from
		// that layout.
		return fillNoticeDialog(data, activity, isFinishOnLinkOk, listener, inflateNoticeView(activity));
	}

	public static KKServiceDialog fillNoticeDialog(final NotificationMessage data, final Activity activity, final boolean isFinishOnLinkOk, final KKDialogPostExecutionListener listener, final View  contentView)
	{
		KKServiceDialog dialog = new KKServiceDialog();

        dialog.setTheme(R.style.Theme_AlertDialogTheme);

        final CheckBox dontShowNcvCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_not_show_again);
        // Starts unchecked on every fill, so a reused contentView does not carry over an earlier
        // choice.
        dontShowNcvCheckBox.setChecked(false);

        ((TextView) contentView.findViewById(R.id.dialog_description)).setText(data.message);

        // data.linkUrl must be non-null. An empty link gives an empty secondary label, while a
        // non-empty link shows the read-more label.
        String secondaryButtonText = data.linkUrl.isEmpty() ?  "" : KVAppBase.getAppContext().getString(R.string.button_read_more);
        String primaryButtonText;

        KKDialogPostExecutionListener linkListener = new KKDialogPostExecutionListener() {
            @Override
            public void onPositive()
            {
                // With no link, the positive action is forwarded to the caller's listener. With a
                // link, the URL is opened instead and the listener is not told.
                if(data.linkUrl.isEmpty())
                {
                    if(listener != null)
                    {
                        listener.onPositive();
                    }
                }
                else
                {
	                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(data.linkUrl));
	                activity.startActivity(intent);
	                // Finishing the activity right after startActivity lets the viewer replace
	                // this screen rather than sit above it.
	                if(isFinishOnLinkOk)
	                {
	                	activity.finish();
	                }
                }
            }

			@Override
			public void onCancel()
			{
				if(listener != null)
				{
					listener.onCancel();
				}
			}

            @Override
            public void onNegative()
            {
                if(listener != null)
                {
                    listener.onNegative();
                }
                // The choice is stored only on the negative path and after the caller's listener
                // has run. The notice flag is switched off and the message id is recorded.
                if(dontShowNcvCheckBox.isChecked())
                {
                    SettingsPrefs.getInstance().setShowKddiNotice(false);
                    new NoticePrefs().setNoticeMsgid(data.messageId);
                }
            }
        };

        primaryButtonText = KVAppBase.getAppContext().getString(R.string.button_ok);

        // The title and last label are empty, and linkListener handles every button so the
        // preference and link logic above always runs.
        dialog.setCustomizeDialog(R.id.notification_kddi_notice, "", secondaryButtonText, primaryButtonText, "", linkListener, contentView);
        return dialog;
	}
	
	public static KKServiceDialog createLoadingDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog = KKDialogFactory.createProgressingDialog(R.id.notification_loading,
				KVAppBase.getAppContext().getString(R.string.content_detail_load_data), listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}

	public static KKServiceDialog createPlaybackErrorDialogByCode(int errorCode, KKDialogPostExecutionListener listener)
	{
		// Converts the numeric code to text, so 404 appears as "404" in the playback_error
		// message.
		return createPlaybackErrorDialog(String.valueOf(errorCode), listener);
	}
	
	public static KKServiceDialog createPlaybackErrorDialog(String errorCode, KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_playback_error
				, ""
				, String.format(KVAppBase.getAppContext().getString(R.string.playback_error), errorCode)
				, KVAppBase.getAppContext().getString(R.string.button_retry)
				, KVAppBase.getAppContext().getString(R.string.button_cancel)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createRootDetectedDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog = KKDialogFactory.createAlertDialog(R.id.notification_root_detected
				, ""
				, KVAppBase.getAppContext().getString(R.string.root_detected)
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}

	public static KKServiceDialog createServerErrorDialog(String message, KKDialogPostExecutionListener listener)
	{
		// The message is shown as given, not taken from resources, with an empty title and a
		// single OK button.
		KKServiceDialog dialog = KKDialogFactory.createAlertDialog(R.id.notification_server_status_error, ""
				, message
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createSpaceNotEnoughDialog()
	{
		// The null listener makes this a plain acknowledgement with no follow-up action.
		KKServiceDialog dialog = KKDialogFactory.createAlertDialog(R.id.notification_space_not_enough
				, ""
				, KVAppBase.getAppContext().getString(R.string.downloader_io_error)
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, null);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createStreamingLicenseExpiredDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog =  KKDialogFactory.createAlertDialog(R.id.notification_streaming_license_expired
				, KVAppBase.getAppContext().getString(R.string.unable_to_play_video)
				, KVAppBase.getAppContext().getString(R.string.streaming_license_expired)
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createStreamingStoppedByDownloadDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog =  KKDialogFactory.createAlertDialog(R.id.notification_streaming_stop_by_downloaded
				, KVAppBase.getAppContext().getString(R.string.unable_to_play_video)
				, KVAppBase.getAppContext().getString(R.string.streaming_stop_by_downloaded)
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createStreamingStoppedByStreamingDialog(KKDialogPostExecutionListener listener)
	{
		KKServiceDialog dialog =  KKDialogFactory.createAlertDialog(R.id.notification_streaming_stop_by_streaming
				, KVAppBase.getAppContext().getString(R.string.unable_to_play_video)
				, KVAppBase.getAppContext().getString(R.string.streaming_stop_by_streaming)
				, KVAppBase.getAppContext().getString(R.string.button_ok)
				, listener);
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		return dialog;
	}
	
	public static KKServiceDialog createTimeCalibrationDialog(final Class<?> activityClass)
	{
		// Retry restarts the given activity class, and cancel ends the app. No onCancel override
		// is given because the dialog cannot be dismissed.
		KKServiceDialog dialog = KKDialogFactory.createYesOrNoDialog(R.id.notification_time_need_calibration
				, KVAppBase.getAppContext().getString(R.string.title_time_need_calibration)
				, KVAppBase.getAppContext().getString(R.string.time_need_calibration)
				, KVAppBase.getAppContext().getString(R.string.button_retry)
				, KVAppBase.getAppContext().getString(R.string.button_cancel)
				, new KKDialogPostExecutionListener() {
					@Override
					public void onPositive()
					{
						// The restart goes through the application context, so it does not depend
						// on a live activity reference.
						DeviceUtils.restartActivity(KVAppBase.getAppContext(), activityClass);
						return;
					}
					@Override
					public void onNegative()
					{
						// Finishes every KK activity before exiting the process with status 0, so
						// no screen is left over before the exit.
						KKActivityDelegate activityDelegate = new KKActivityDelegate(new FragmentActivity());
						activityDelegate.finishAllKKActivity();
						System.exit(0);
						return;
					}
				});
		dialog.setTheme(R.style.Theme_AlertDialogTheme);
		// Not cancelable, which forces the user to choose between retry and cancel.
		dialog.setCancelable(false);	
		return dialog;
	}
	
	public static View inflateNoticeView(final Activity activity)
	{
    	final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without a parent, so the root's layout parameters come from the dialog that
    	// later hosts the view.
    	return inflater.inflate(R.layout.dialog_notice, null);
	}

}
