package app.net;

import androidx.annotation.Nullable;

import java.io.File;

import okhttp3.Response;

public class ResponseUtils {
    /**
     * A null response gives false; otherwise the value header returns for "Content-Encoding" must equal
     * "gzip" exactly.
     */
    public static boolean isGzipped(Response response) {
        return response != null && response.header("Content-Encoding", "").equals("gzip");
    }

    /**
     * Plain holder; etag may be null.
     */
    public static class CacheEntry {
        public String url;
        @Nullable
        public String etag;
        public File file;
        public String path;

        public File getFile() {
            return file;
        }

        public String getEtag() {
            return etag;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }
    }
}
