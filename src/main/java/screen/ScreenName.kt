/*
 * Maps each app screen, dialog and tab to the fixed string that names it, and findByScreenName
 * turns such a string back into its constant. Each constant's string is distinct, so a string maps
 * to at most one constant.
 */
package screen

/**
 * The string often differs from the constant name, e.g. REDEEM_COIN holds coin_page, so conversion
 * must go through screenName and not through name or valueOf.
 */
enum class ScreenName(val screenName: String) {
    UNKNOWN(""),
    UNLIMITED("unlimited_tab"),
    PPV("ppv_tab"),
    SERIES_DETAIL("series_detail_view"),
    ITEM_DETAIL("item_detail_view"),
    SETTINGS("settings_view"),
    SETTINGS_DEFAULT_SPEED_VIEW("settings_default_speed_view"),
    SETTINGS_HOW_TO_SUBSCRIBE_VIEW("settings_how_to_subscribe_view"),
    SETTINGS_UNSUBSCRIBE_POPUP_DIALOG("settings_unsubscribe_popup_dialog"),
    SETTINGS_RESUME_POPUP_DIALOG("settings_resume_popup_dialog"),
    SETTINGS_UNSUBSCRIBE_LOGIN_WEBVIEW("settings_unsubscribe_login_webview"),
    SETTINGS_RESUME_LOGIN_WEBVIEW("settings_resume_login_webview"),
    MY_PAGE("mypage_view"),
    MY_PAGE_ITEM_GROUP("mypage_itemgroup_view"),
    MY_PAGE_HOW_TO_SUBSCRIBE_VIEW("mypage_how_to_subscribe_view"),
    MY_PAGE_UNSUBSCRIBE_POPUP_DIALOG("mypage_unsubscribe_popup_dialog"),
    MY_PAGE_RESUME_POPUP_DIALOG("mypage_resume_popup_dialog"),
    MY_PAGE_UNSUBSCRIBE_LOGIN_WEBVIEW("mypage_unsubscribe_login_webview"),
    MY_PAGE_RESUME_LOGIN_WEBVIEW("mypage_resume_login_webview"),
    MY_PURCHASES_VIEW("my_purchases_view"),
    OFFLINE_MODE("offlinemode_view"),
    DOWNLOAD_QUEUE("mypage_downloadqueue_view"),
    FAVORITE_PERSON("mypage_favouriteperson_view"),
    PERSON_DETAIL("persondetail_view"),
    REDEEM_COIN("coin_page"),
    GENRE_FILTER("genrelist_filter_dropdownlist"),
    SUB_GENRE("genrelist_subgenre_dropdownlist"),
    GENRE_LIST("genrelist_view"),
    NAVIGATION_FILTER("navigationlist_filter_dropdownlist"),
    SUB_NAVIGATION("navigationlist_subnavigation_dropdownlist"),
    NAVIGATION_LIST("navigationlist_view"),
    SEARCH_RESULT("search_result_view"),
    SEARCH_EMPTY_RESULT_VIEW("search_empty_result_view"),
    SEARCH("search_view"),
    /**
     * STREAMING_QUALITY holds player_maxvideoquality_popup, another string that shares no words
     * with its constant name.
     */
    STREAMING_QUALITY("player_maxvideoquality_popup"),
    PLAY_SERIES("player_episodes_view"),
    PLAY_ITEM("player_view"),
    FREE("free_tab"),
    AU_SMARTPASS("ausmartpass_tab"),
    ITEM_GROUP("itemgrouplist_view"),
    SIDE_BAR("sidebar_view"),
    FREEMIUM("freemium_tab"),
    PLAYER_RELATED_ITEMS_POPUP("player_related_items_popup"),
    PLAYER_ITEM_DETAIL_VIEW("player_item_detail_view"),
    PLAYER_DIALOG_VIEW("player_dialog_view"),
    PLAYER_SETTING_VIEW("player_setting_view"),
    PLAYER_SETTING_VIEW_SPEED_VIEW("player_setting_view_speed_view"),
    CHROMECAST("chromecast"),
    RATING_DIALOG_VIEW("rating_dialog_view"),
    USER_COLD_START_VIEW("usercoldstart_view"),
    LOGIN_PAGE("login_page"),
    SUBSCRIPTION_PAGE("subscription_page"),
    ACCOUNT_HOLD_DIALOG("account_hold_dialog"),
    TELASAID_LOGIN_PAGE("telasaid_login_page"),
    LOST_PASSWORD_CONFIRM_DIALOG("lost_password_confirm_dialog"),
    SIGNUP_PAGE("signup_page"),
    SIGNUP_CONFIRM_CODE_PAGE("signup_confirm_code_page"),
    SIGNUP_LIMIT_EXCEEDED_DIALOG("signup_limit_exceeded_dialog"),
    /**
     * This string spells sign_up with an underscore, unlike the signup strings around it; lookups
     * must use the string exactly as declared.
     */
    SIGN_UP_SUCCESS_DIALOG("sign_up_success_dialog"),
    FORGET_PASSWORD_PAGE("forget_password_page"),
    RESET_PASSWORD_PAGE("reset_password_page"),
    FORGET_PASSWORD_POPUP_AUID_NOT_FOUND_DIALOG("forget_password_popup_auid_not_found_dialog"),
    RESET_PASSWORD_LIMIT_EXCEEDED_DIALOG("reset_password_limit_exceeded_dialog"),
    RESET_PASSWORD_SUCCESS_DIALOG("reset_password_success_dialog"),
    ACCOUNT_DETAIL_PAGE("account_detail_page"),
    CHANGE_EMAIL_PAGE("change_email_page"),
    CHANGE_EMAIL_LIMIT_EXCEEDED_DIALOG("change_email_limit_exceeded_dialog"),
    CHANGE_EMAIL_CONFIRM_CODE_PAGE("change_email_confirm_code_page"),
    CHANGE_EMAIL_SUCCESS_DIALOG("change_email_success_dialog"),
    GLOBAL_LOGOUT_DIALOG("global_logout_dialog"),
    CHANGE_PASSWORD_PAGE("change_password_page"),
    CHANGE_PASSWORD_SUCCESS_DIALOG("change_password_success_dialog"),
    NOTIFICATION("notification"),
    /**
     * CATEGORY_SUBSCRIPTION holds subscription while SUBSCRIPTION_PAGE holds subscription_page;
     * matching is exact, so neither string finds the other.
     */
    CATEGORY_SUBSCRIPTION("subscription"),
    /**
     * CATEGORY_RENT holds ppv and PPV holds ppv_tab, so findByScreenName("ppv") returns
     * CATEGORY_RENT.
     */
    CATEGORY_RENT("ppv"),
    MULTI_WINDOW("multi_window"),
    SIGNUP_CONFIRM_CODE_OK_DIALOG("signup_confirm_code_ok_dialog"),
    SIGNUP_CONFIRM_CODE_ERROR_DIALOG("signup_confirm_code_error_dialog"),
    TELASAID_CHECK_DOUBLE_EMAIL_DIALOG("telasaid_check_double_email_dialog"),
    GOOGLEID_CHECK_DOUBLE_EMAIL_DIALOG("googleid_check_double_email_dialog"),
    GOOGLE_ID_CHECK_DOUBLE_SUBSCRIPTION_DIALOG("googleid_check_double_subscription_dialog"),
    SIGNUP_PAGE_PASSWORD_TOO_LONG_DIALOG("signup_page_password_too_long_dialog"),
    RESET_PASSWORD_PAGE_PASSWORD_TOO_LONG_DIALOG("reset_password_page_password_too_long_dialog"),
    CHANGE_PASSWORD_PAGE_PASSWORD_TOO_LONG_DIALOG("change_password_page_password_too_long_dialog"),
    EULA_PAGE("eula_page"),
    CONTINUOUS_WATCH_SEE_ALL_PAGE("continuous_watch_see_all_page"),
    APP_LAUNCHER_LOGOUT_CONFIRM_DIALOG("app_launcher_logout_confirm_dialog");

    /**
     * Lives on the companion so it is called as ScreenName.findByScreenName without an instance.
     */
    companion object {
        /**
         * Scans entries in declaration order and returns the constant whose string equals value,
         * comparing case-sensitively; e.g. "player_view" gives PLAY_ITEM while "Player_View" gives
         * null.
         */
        fun findByScreenName(
            value: String
        ): ScreenName? {
            for (screenName in entries) {
                if (screenName.screenName == value) {
                    return screenName
                }
            }
            // No match yields null rather than UNKNOWN, so callers must handle the null
            // themselves.
            return null
        }
    }

}
