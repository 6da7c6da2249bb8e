package errors;

/**
 * One result of the LOLa client: a numeric code (0 is success) and its message. The known results
 * are the constants of ErrorCodes.
 */
public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
