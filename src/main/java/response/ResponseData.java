package response;

import androidx.annotation.Nullable;

/**
 * Pairs an HTTP status code with the raw response body, which may be null as getBody's annotation
 * allows.
 */
public class ResponseData {
    public byte[] body;
    public int code;

    public ResponseData(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    @Nullable
    public byte[] getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }
}
