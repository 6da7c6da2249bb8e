/*
 * Bundles typed references to every view of the fragment_settings layout so callers reach them as
 * fields instead of looking each one up by id. Construction runs one way: inflate builds the
 * layout tree and can add it to a parent, then hands its root to bind, which finds each required
 * view under that root and passes them all to the constructor. If any id cannot be found, bind
 * throws a NullPointerException that names the first missing resource, and no binding is created.
 * After construction the object only hands out the stored references, with getRoot returning the
 * top FrameLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.setting.ItemSettingView;
import app.ui.binding.ErrorViewBinding;
import com.brivalor.toolkit.widget.KKMessageView;

/**
 * Holds one final reference per view, set once in the constructor and never reassigned, so a
 * binding stays tied to the single view tree it was built from. To use a fresh tree, build a new
 * binding with inflate or bind.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The view given to bind, stored as a FrameLayout; bind casts it, so a root of any other class
   * fails with ClassCastException at construction.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View amazonSubscriptionHintDivider;

  @NonNull
  public final View autoSkipOpEdDivider;

  @NonNull
  public final View autoplayNextEpisodeDivider;

  @NonNull
  public final CheckBox checkboxAutoSkipOpEd;

  @NonNull
  public final CheckBox checkboxAutoplayNextEpisode;

  @NonNull
  public final CheckBox checkboxDownloadWifiOnly;

  @NonNull
  public final CheckBox checkboxPushNotification;

  @NonNull
  public final View downloadWifiOnlyDivider;

  /**
   * Unlike the other fields this is a nested binding rather than a View; bind gets it by calling
   * ErrorViewBinding.bind on the view found under error_view.
   */
  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final View idSettingsDivider;

  @NonNull
  public final ImageView imageGmoWarningIcon;

  @NonNull
  public final TextView labelAmazonSubscriptionHint;

  @NonNull
  public final TextView labelAppVersion;

  @NonNull
  public final TextView labelAutoSkipOpEdTitle;

  @NonNull
  public final TextView labelAutoplayNextEpisodeTitle;

  @NonNull
  public final TextView labelDownloadWifiOnly;

  @NonNull
  public final TextView labelIdSettingsSubtitle;

  @NonNull
  public final TextView labelLogin;

  @NonNull
  public final TextView labelLoginTypeDescription;

  @NonNull
  public final TextView labelLoginTypeTitle;

  @NonNull
  public final TextView labelLogout;

  @NonNull
  public final TextView labelOpenIdRestoreButton;

  @NonNull
  public final TextView labelOpenIdUnsubscribeDescription;

  @NonNull
  public final TextView labelOpenIdUnsubscribeTitle;

  @NonNull
  public final TextView labelOpenSourceLicense;

  @NonNull
  public final TextView labelPushNotificationDescription;

  @NonNull
  public final TextView labelPushNotificationTitle;

  @NonNull
  public final TextView labelSubscribeActionDescription;

  @NonNull
  public final TextView labelSubscribeActionTitle;

  @NonNull
  public final TextView labelSubscriptionMeta;

  /**
   * Typed as ImageView because the lookup result is assigned to an ImageView in bind, so the
   * layout entry must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView labelSubscriptionNextIcon;

  @NonNull
  public final TextView labelSubscriptionStatus;

  @NonNull
  public final TextView labelSubscriptionStatusTitle;

  @NonNull
  public final ConstraintLayout layoutAutoSkipOpEd;

  @NonNull
  public final RelativeLayout layoutAutoplayNextEpisode;

  @NonNull
  public final RelativeLayout layoutDownloadWifiOnly;

  @NonNull
  public final LinearLayout layoutIdSettings;

  @NonNull
  public final LinearLayout layoutLoginType;

  @NonNull
  public final ConstraintLayout layoutOpenIdUnsubscribe;

  @NonNull
  public final RelativeLayout layoutPushNotification;

  /**
   * A custom view class; the lookup in bind assigns straight to this type, so the layout must
   * declare this class or a subclass for this id.
   */
  @NonNull
  public final ItemSettingView layoutSpeedSelection;

  @NonNull
  public final ItemSettingView layoutStreamingQualitySelection;

  @NonNull
  public final ConstraintLayout layoutSubscribeAction;

  @NonNull
  public final ConstraintLayout layoutSubscriptionStatus;

  @NonNull
  public final View logOutDivider;

  @NonNull
  public final View loginDivider;

  @NonNull
  public final View loginTypeDivider;

  @NonNull
  public final View openIdRestoreDivider;

  @NonNull
  public final View openIdSubscribeActionDivider;

  @NonNull
  public final View openIdUnsubscribeDivider;

  @NonNull
  public final View openSourceLicenseDivider;

  @NonNull
  public final View pushNotificationDivider;

  /**
   * Looked up under the root like every other field, so it is held directly and not reached
   * through another view.
   */
  @NonNull
  public final ScrollView scrollViewSettings;

  /**
   * Stored alongside the other views with no link to them here; any coupling between loading state
   * and content is up to the caller.
   */
  @NonNull
  public final ProgressBar settingsLoading;

  @NonNull
  public final View speedSelectionDivider;

  @NonNull
  public final View streamingQualitySelectionDivider;

  @NonNull
  public final View subscriptionStatusDivider;

  /**
   * Last of the stored views; its lookup is the final one in bind before the binding is built.
   */
  @NonNull
  public final KKMessageView viewMessage;

  public FragmentSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull View amazonSubscriptionHintDivider, @NonNull View autoSkipOpEdDivider,
      @NonNull View autoplayNextEpisodeDivider, @NonNull CheckBox checkboxAutoSkipOpEd,
      @NonNull CheckBox checkboxAutoplayNextEpisode, @NonNull CheckBox checkboxDownloadWifiOnly,
      @NonNull CheckBox checkboxPushNotification, @NonNull View downloadWifiOnlyDivider,
      @NonNull ErrorViewBinding errorView, @NonNull View idSettingsDivider,
      @NonNull ImageView imageGmoWarningIcon, @NonNull TextView labelAmazonSubscriptionHint,
      @NonNull TextView labelAppVersion, @NonNull TextView labelAutoSkipOpEdTitle,
      @NonNull TextView labelAutoplayNextEpisodeTitle, @NonNull TextView labelDownloadWifiOnly,
      @NonNull TextView labelIdSettingsSubtitle, @NonNull TextView labelLogin,
      @NonNull TextView labelLoginTypeDescription, @NonNull TextView labelLoginTypeTitle,
      @NonNull TextView labelLogout, @NonNull TextView labelOpenIdRestoreButton,
      @NonNull TextView labelOpenIdUnsubscribeDescription,
      @NonNull TextView labelOpenIdUnsubscribeTitle, @NonNull TextView labelOpenSourceLicense,
      @NonNull TextView labelPushNotificationDescription,
      @NonNull TextView labelPushNotificationTitle,
      @NonNull TextView labelSubscribeActionDescription,
      @NonNull TextView labelSubscribeActionTitle, @NonNull TextView labelSubscriptionMeta,
      @NonNull ImageView labelSubscriptionNextIcon, @NonNull TextView labelSubscriptionStatus,
      @NonNull TextView labelSubscriptionStatusTitle,
      @NonNull ConstraintLayout layoutAutoSkipOpEd,
      @NonNull RelativeLayout layoutAutoplayNextEpisode,
      @NonNull RelativeLayout layoutDownloadWifiOnly, @NonNull LinearLayout layoutIdSettings,
      @NonNull LinearLayout layoutLoginType,
      @NonNull ConstraintLayout layoutOpenIdUnsubscribe,
      @NonNull RelativeLayout layoutPushNotification,
      @NonNull ItemSettingView layoutSpeedSelection,
      @NonNull ItemSettingView layoutStreamingQualitySelection,
      @NonNull ConstraintLayout layoutSubscribeAction,
      @NonNull ConstraintLayout layoutSubscriptionStatus, @NonNull View logOutDivider,
      @NonNull View loginDivider, @NonNull View loginTypeDivider,
      @NonNull View openIdRestoreDivider, @NonNull View openIdSubscribeActionDivider,
      @NonNull View openIdUnsubscribeDivider, @NonNull View openSourceLicenseDivider,
      @NonNull View pushNotificationDivider, @NonNull ScrollView scrollViewSettings,
      @NonNull ProgressBar settingsLoading, @NonNull View speedSelectionDivider,
      @NonNull View streamingQualitySelectionDivider, @NonNull View subscriptionStatusDivider,
      @NonNull KKMessageView viewMessage) {
    // Plain field copies with no checks or side effects; each field is written exactly once here,
    // which is what lets them all be final.
    this.rootView = rootView;
    this.amazonSubscriptionHintDivider = amazonSubscriptionHintDivider;
    this.autoSkipOpEdDivider = autoSkipOpEdDivider;
    this.autoplayNextEpisodeDivider = autoplayNextEpisodeDivider;
    this.checkboxAutoSkipOpEd = checkboxAutoSkipOpEd;
    this.checkboxAutoplayNextEpisode = checkboxAutoplayNextEpisode;
    this.checkboxDownloadWifiOnly = checkboxDownloadWifiOnly;
    this.checkboxPushNotification = checkboxPushNotification;
    this.downloadWifiOnlyDivider = downloadWifiOnlyDivider;
    this.errorView = errorView;
    this.idSettingsDivider = idSettingsDivider;
    this.imageGmoWarningIcon = imageGmoWarningIcon;
    this.labelAmazonSubscriptionHint = labelAmazonSubscriptionHint;
    this.labelAppVersion = labelAppVersion;
    this.labelAutoSkipOpEdTitle = labelAutoSkipOpEdTitle;
    this.labelAutoplayNextEpisodeTitle = labelAutoplayNextEpisodeTitle;
    this.labelDownloadWifiOnly = labelDownloadWifiOnly;
    this.labelIdSettingsSubtitle = labelIdSettingsSubtitle;
    this.labelLogin = labelLogin;
    this.labelLoginTypeDescription = labelLoginTypeDescription;
    this.labelLoginTypeTitle = labelLoginTypeTitle;
    this.labelLogout = labelLogout;
    this.labelOpenIdRestoreButton = labelOpenIdRestoreButton;
    this.labelOpenIdUnsubscribeDescription = labelOpenIdUnsubscribeDescription;
    this.labelOpenIdUnsubscribeTitle = labelOpenIdUnsubscribeTitle;
    this.labelOpenSourceLicense = labelOpenSourceLicense;
    this.labelPushNotificationDescription = labelPushNotificationDescription;
    this.labelPushNotificationTitle = labelPushNotificationTitle;
    this.labelSubscribeActionDescription = labelSubscribeActionDescription;
    this.labelSubscribeActionTitle = labelSubscribeActionTitle;
    this.labelSubscriptionMeta = labelSubscriptionMeta;
    this.labelSubscriptionNextIcon = labelSubscriptionNextIcon;
    this.labelSubscriptionStatus = labelSubscriptionStatus;
    this.labelSubscriptionStatusTitle = labelSubscriptionStatusTitle;
    this.layoutAutoSkipOpEd = layoutAutoSkipOpEd;
    this.layoutAutoplayNextEpisode = layoutAutoplayNextEpisode;
    this.layoutDownloadWifiOnly = layoutDownloadWifiOnly;
    this.layoutIdSettings = layoutIdSettings;
    this.layoutLoginType = layoutLoginType;
    this.layoutOpenIdUnsubscribe = layoutOpenIdUnsubscribe;
    this.layoutPushNotification = layoutPushNotification;
    this.layoutSpeedSelection = layoutSpeedSelection;
    this.layoutStreamingQualitySelection = layoutStreamingQualitySelection;
    this.layoutSubscribeAction = layoutSubscribeAction;
    this.layoutSubscriptionStatus = layoutSubscriptionStatus;
    this.logOutDivider = logOutDivider;
    this.loginDivider = loginDivider;
    this.loginTypeDivider = loginTypeDivider;
    this.openIdRestoreDivider = openIdRestoreDivider;
    this.openIdSubscribeActionDivider = openIdSubscribeActionDivider;
    this.openIdUnsubscribeDivider = openIdUnsubscribeDivider;
    this.openSourceLicenseDivider = openSourceLicenseDivider;
    this.pushNotificationDivider = pushNotificationDivider;
    this.scrollViewSettings = scrollViewSettings;
    this.settingsLoading = settingsLoading;
    this.speedSelectionDivider = speedSelectionDivider;
    this.streamingQualitySelectionDivider = streamingQualitySelectionDivider;
    this.subscriptionStatusDivider = subscriptionStatusDivider;
    this.viewMessage = viewMessage;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers get the root
   * with its concrete type and need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call throws
   * NullPointerException; with attachToParent false, parent may be null and is only used to size
   * the root. Either way the result is the same binding that bind would build from the inflated
   * root.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root view instead of the parent,
    // which bind needs as its starting point; a non-null parent still supplies LayoutParams for
    // the root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching happens here, after inflation, so the root is added to the parent only when the
    // caller asks, and the view handed to bind is the same either way.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs on the root whether or not it was attached, so a layout missing a required view
    // fails here with the same NullPointerException that bind throws.
    return bind(root);
  }

  /**
   * Checks the required ids one by one and stops at the first that is absent, so at most one
   * missing view is reported per call even if several are gone. Each lookup assigns id before
   * searching, which keeps id equal to the failed lookup when control leaves the labeled block.
   * The only normal exit is the return at the end of the block; every other path reaches the
   * throw.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A labeled block used as a jump target: any break missingId skips the rest of the lookups and
    // the return, landing on the error report after the block. Code added inside the block must
    // either return or fall out through a break, or the method would go on to throw even on
    // success.
    missingId: {
      id = R.id.amazon_subscription_hint_divider;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when nothing has the id; that null is what each following check turns into a
      // break.
      View amazonSubscriptionHintDivider = ViewBindings.findChildViewById(rootView, id);
      if (amazonSubscriptionHintDivider == null) {
        break missingId;
      }

      id = R.id.auto_skip_op_ed_divider;
      View autoSkipOpEdDivider = ViewBindings.findChildViewById(rootView, id);
      if (autoSkipOpEdDivider == null) {
        break missingId;
      }

      id = R.id.autoplay_next_episode_divider;
      View autoplayNextEpisodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (autoplayNextEpisodeDivider == null) {
        break missingId;
      }

      id = R.id.checkbox_auto_skip_op_ed;
      // The result type is inferred from the variable, so if the layout has a view with this id
      // that is not a CheckBox, this line throws ClassCastException instead of reaching the
      // missing-view report. For example, a TextView under checkbox_auto_skip_op_ed would fail
      // here, not at the throw.
      CheckBox checkboxAutoSkipOpEd = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAutoSkipOpEd == null) {
        break missingId;
      }

      id = R.id.checkbox_autoplay_next_episode;
      CheckBox checkboxAutoplayNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAutoplayNextEpisode == null) {
        break missingId;
      }

      id = R.id.checkbox_download_wifi_only;
      CheckBox checkboxDownloadWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDownloadWifiOnly == null) {
        break missingId;
      }

      id = R.id.checkbox_push_notification;
      CheckBox checkboxPushNotification = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPushNotification == null) {
        break missingId;
      }

      id = R.id.download_wifi_only_divider;
      View downloadWifiOnlyDivider = ViewBindings.findChildViewById(rootView, id);
      if (downloadWifiOnlyDivider == null) {
        break missingId;
      }

      id = R.id.error_view;
      // The included layout is found as a plain View first, so its null check works like the
      // others before any nested binding is attempted.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The nested binding is built right after its root is found and before the remaining
      // lookups, so any failure inside ErrorViewBinding.bind surfaces before the later ids are
      // checked.
      ErrorViewBinding binding_errorView = ErrorViewBinding.bind(errorView);

      id = R.id.id_settings_divider;
      View idSettingsDivider = ViewBindings.findChildViewById(rootView, id);
      if (idSettingsDivider == null) {
        break missingId;
      }

      id = R.id.image_gmo_warning_icon;
      ImageView imageGmoWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageGmoWarningIcon == null) {
        break missingId;
      }

      id = R.id.label_amazon_subscription_hint;
      TextView labelAmazonSubscriptionHint = ViewBindings.findChildViewById(rootView, id);
      if (labelAmazonSubscriptionHint == null) {
        break missingId;
      }

      id = R.id.label_app_version;
      TextView labelAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (labelAppVersion == null) {
        break missingId;
      }

      id = R.id.label_auto_skip_op_ed_title;
      TextView labelAutoSkipOpEdTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelAutoSkipOpEdTitle == null) {
        break missingId;
      }

      id = R.id.label_autoplay_next_episode_title;
      TextView labelAutoplayNextEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelAutoplayNextEpisodeTitle == null) {
        break missingId;
      }

      id = R.id.label_download_wifi_only;
      TextView labelDownloadWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (labelDownloadWifiOnly == null) {
        break missingId;
      }

      id = R.id.label_id_settings_subtitle;
      TextView labelIdSettingsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelIdSettingsSubtitle == null) {
        break missingId;
      }

      id = R.id.label_login;
      TextView labelLogin = ViewBindings.findChildViewById(rootView, id);
      if (labelLogin == null) {
        break missingId;
      }

      id = R.id.label_login_type_description;
      TextView labelLoginTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelLoginTypeDescription == null) {
        break missingId;
      }

      id = R.id.label_login_type_title;
      TextView labelLoginTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelLoginTypeTitle == null) {
        break missingId;
      }

      id = R.id.label_logout;
      TextView labelLogout = ViewBindings.findChildViewById(rootView, id);
      if (labelLogout == null) {
        break missingId;
      }

      id = R.id.label_open_id_restore_button;
      TextView labelOpenIdRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenIdRestoreButton == null) {
        break missingId;
      }

      id = R.id.label_open_id_unsubscribe_description;
      TextView labelOpenIdUnsubscribeDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenIdUnsubscribeDescription == null) {
        break missingId;
      }

      id = R.id.label_open_id_unsubscribe_title;
      TextView labelOpenIdUnsubscribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenIdUnsubscribeTitle == null) {
        break missingId;
      }

      id = R.id.label_open_source_license;
      TextView labelOpenSourceLicense = ViewBindings.findChildViewById(rootView, id);
      if (labelOpenSourceLicense == null) {
        break missingId;
      }

      id = R.id.label_push_notification_description;
      TextView labelPushNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelPushNotificationDescription == null) {
        break missingId;
      }

      id = R.id.label_push_notification_title;
      TextView labelPushNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelPushNotificationTitle == null) {
        break missingId;
      }

      id = R.id.label_subscribe_action_description;
      TextView labelSubscribeActionDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscribeActionDescription == null) {
        break missingId;
      }

      id = R.id.label_subscribe_action_title;
      TextView labelSubscribeActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscribeActionTitle == null) {
        break missingId;
      }

      id = R.id.label_subscription_meta;
      TextView labelSubscriptionMeta = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscriptionMeta == null) {
        break missingId;
      }

      id = R.id.label_subscription_next_icon;
      // Same lookup pattern as the labels around it, but the variable type is ImageView, so a
      // TextView under this id would throw ClassCastException here.
      ImageView labelSubscriptionNextIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscriptionNextIcon == null) {
        break missingId;
      }

      id = R.id.label_subscription_status;
      TextView labelSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscriptionStatus == null) {
        break missingId;
      }

      id = R.id.label_subscription_status_title;
      TextView labelSubscriptionStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubscriptionStatusTitle == null) {
        break missingId;
      }

      id = R.id.layout_auto_skip_op_ed;
      ConstraintLayout layoutAutoSkipOpEd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAutoSkipOpEd == null) {
        break missingId;
      }

      id = R.id.layout_autoplay_next_episode;
      RelativeLayout layoutAutoplayNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (layoutAutoplayNextEpisode == null) {
        break missingId;
      }

      id = R.id.layout_download_wifi_only;
      RelativeLayout layoutDownloadWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloadWifiOnly == null) {
        break missingId;
      }

      id = R.id.layout_id_settings;
      LinearLayout layoutIdSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdSettings == null) {
        break missingId;
      }

      id = R.id.layout_login_type;
      LinearLayout layoutLoginType = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginType == null) {
        break missingId;
      }

      id = R.id.layout_open_id_unsubscribe;
      ConstraintLayout layoutOpenIdUnsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenIdUnsubscribe == null) {
        break missingId;
      }

      id = R.id.layout_push_notification;
      RelativeLayout layoutPushNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutPushNotification == null) {
        break missingId;
      }

      id = R.id.layout_speed_selection;
      // The custom view type comes only from the assignment; a plain View or other class under
      // this id throws ClassCastException at this line.
      ItemSettingView layoutSpeedSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeedSelection == null) {
        break missingId;
      }

      id = R.id.layout_streaming_quality_selection;
      ItemSettingView layoutStreamingQualitySelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutStreamingQualitySelection == null) {
        break missingId;
      }

      id = R.id.layout_subscribe_action;
      ConstraintLayout layoutSubscribeAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscribeAction == null) {
        break missingId;
      }

      id = R.id.layout_subscription_status;
      ConstraintLayout layoutSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionStatus == null) {
        break missingId;
      }

      id = R.id.log_out_divider;
      View logOutDivider = ViewBindings.findChildViewById(rootView, id);
      if (logOutDivider == null) {
        break missingId;
      }

      id = R.id.login_divider;
      View loginDivider = ViewBindings.findChildViewById(rootView, id);
      if (loginDivider == null) {
        break missingId;
      }

      id = R.id.login_type_divider;
      View loginTypeDivider = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeDivider == null) {
        break missingId;
      }

      id = R.id.open_id_restore_divider;
      View openIdRestoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (openIdRestoreDivider == null) {
        break missingId;
      }

      id = R.id.open_id_subscribe_action_divider;
      View openIdSubscribeActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (openIdSubscribeActionDivider == null) {
        break missingId;
      }

      id = R.id.open_id_unsubscribe_divider;
      View openIdUnsubscribeDivider = ViewBindings.findChildViewById(rootView, id);
      if (openIdUnsubscribeDivider == null) {
        break missingId;
      }

      id = R.id.open_source_license_divider;
      View openSourceLicenseDivider = ViewBindings.findChildViewById(rootView, id);
      if (openSourceLicenseDivider == null) {
        break missingId;
      }

      id = R.id.push_notification_divider;
      View pushNotificationDivider = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationDivider == null) {
        break missingId;
      }

      id = R.id.scroll_view_settings;
      // Found by id like the rest; the search below rootView reaches nested views too, so a view
      // inside this ScrollView can still be found from the root.
      ScrollView scrollViewSettings = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewSettings == null) {
        break missingId;
      }

      id = R.id.settings_loading;
      ProgressBar settingsLoading = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoading == null) {
        break missingId;
      }

      id = R.id.speed_selection_divider;
      View speedSelectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (speedSelectionDivider == null) {
        break missingId;
      }

      id = R.id.streaming_quality_selection_divider;
      View streamingQualitySelectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (streamingQualitySelectionDivider == null) {
        break missingId;
      }

      id = R.id.subscription_status_divider;
      View subscriptionStatusDivider = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusDivider == null) {
        break missingId;
      }

      id = R.id.view_message;
      // Last required lookup; once it succeeds, every local needed by the constructor is non-null
      // and the block can return.
      KKMessageView viewMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewMessage == null) {
        break missingId;
      }

      // The cast to FrameLayout is the only check of the root's class, and the argument list must
      // follow the constructor's parameter order exactly. Note that binding_errorView, not the raw
      // errorView, is passed for the nested binding.
      return new FragmentSettingsBinding((FrameLayout) rootView, amazonSubscriptionHintDivider,
          autoSkipOpEdDivider, autoplayNextEpisodeDivider, checkboxAutoSkipOpEd,
          checkboxAutoplayNextEpisode, checkboxDownloadWifiOnly, checkboxPushNotification,
          downloadWifiOnlyDivider, binding_errorView, idSettingsDivider, imageGmoWarningIcon,
          labelAmazonSubscriptionHint, labelAppVersion, labelAutoSkipOpEdTitle,
          labelAutoplayNextEpisodeTitle, labelDownloadWifiOnly, labelIdSettingsSubtitle, labelLogin,
          labelLoginTypeDescription, labelLoginTypeTitle, labelLogout, labelOpenIdRestoreButton,
          labelOpenIdUnsubscribeDescription, labelOpenIdUnsubscribeTitle, labelOpenSourceLicense,
          labelPushNotificationDescription, labelPushNotificationTitle,
          labelSubscribeActionDescription, labelSubscribeActionTitle, labelSubscriptionMeta,
          labelSubscriptionNextIcon, labelSubscriptionStatus, labelSubscriptionStatusTitle,
          layoutAutoSkipOpEd, layoutAutoplayNextEpisode, layoutDownloadWifiOnly, layoutIdSettings,
          layoutLoginType, layoutOpenIdUnsubscribe, layoutPushNotification, layoutSpeedSelection,
          layoutStreamingQualitySelection, layoutSubscribeAction, layoutSubscriptionStatus,
          logOutDivider, loginDivider, loginTypeDivider, openIdRestoreDivider,
          openIdSubscribeActionDivider, openIdUnsubscribeDivider, openSourceLicenseDivider,
          pushNotificationDivider, scrollViewSettings, settingsLoading, speedSelectionDivider,
          streamingQualitySelectionDivider, subscriptionStatusDivider, viewMessage);
    }
    // Only reached after a break, when id holds the lookup that returned null. For example, if
    // checkbox_download_wifi_only is absent, id was last set to that resource, and getResourceName
    // yields its full name in the form package:id/checkbox_download_wifi_only. getResourceName
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for a missing view, so callers catching it must not assume a
    // null dereference; the message carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
