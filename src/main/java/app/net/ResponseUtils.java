package app.net;

import androidx.annotation.Nullable;

import java.io.File;

import uo.e0_2;

public class ResponseUtils {
    /**
     * A null response gives false; otherwise the value p returns for "Content-Encoding" must equal
     * "gzip" exactly.
     */
    public static boolean isGzipped(e0_2 response) {
        return response != null && response.p("Content-Encoding", "").equals("gzip");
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
