package errors;

/**
 * The LOLa client's result codes. SUCCESS, NO_ERROR and OIDC_URL_OK share code 0; the failure
 * codes are the ones LoginManager (app.login2) tells apart: 6 and 9 can be retried at once, 51 to
 * 53 and 56 are shown with a retry, 54 is a user cancel, 10 and 55 end the au ID session.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static final ErrorInfo SUCCESS = new ErrorInfo(0, "Success");
    public static final ErrorInfo NO_ERROR = new ErrorInfo(0, "No error");
    public static final ErrorInfo OIDC_URL_OK = new ErrorInfo(0, "Authorization URL built");
    public static final ErrorInfo NETWORK_DISCONNECTED = new ErrorInfo(6, "The network is not connected.");
    public static final ErrorInfo INTERNAL_ERROR = new ErrorInfo(9, "Internal error.");
    public static final ErrorInfo NEED_DELETE_DATA = new ErrorInfo(10, "The stored authentication data must be deleted.");
    public static final ErrorInfo CCA_ERROR = new ErrorInfo(51, "The authorization server returned an error.");
    public static final ErrorInfo INVALID_CODE = new ErrorInfo(52, "The authorization code or refresh token is missing or was refused.");
    public static final ErrorInfo CCA_ERROR_HNY50006 = new ErrorInfo(53, "The authorization server is busy.");
    public static final ErrorInfo USER_CANCEL = new ErrorInfo(54, "Cancelled by the user.");
    public static final ErrorInfo FORCED_CANCEL = new ErrorInfo(55, "The authentication was cancelled.");
    public static final ErrorInfo INVALID_STATE = new ErrorInfo(56, "The authorization response state does not match.");
    public static final ErrorInfo APP_CANCEL = new ErrorInfo(57, "Cancelled by the application.");
    public static final ErrorInfo CHROME_DISABLED = new ErrorInfo(58, "Chrome is disabled.");
    public static final ErrorInfo CUSTOM_TABS_LAUNCH_FAILED = new ErrorInfo(59, "Custom Tabs could not be launched.");
    public static final ErrorInfo URI_NULL = new ErrorInfo(60, "The authorization response has no URI.");
    public static final ErrorInfo OIDC_URL_ERROR = new ErrorInfo(61, "The authorization URL could not be built.");
    public static final ErrorInfo REQUEST_OBJECT_ERROR = new ErrorInfo(62, "The request object could not be created.");
    public static final ErrorInfo OIDC_PARAM_ERROR = new ErrorInfo(63, "The authorization request is incomplete.");
}
