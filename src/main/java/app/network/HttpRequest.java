/*
 * Performs a blocking HTTPS GET. The constructor fixes the URL and query parameters, and addHeader
 * collects headers. execute appends the parameters as a query string, sends the request with
 * 10-second timeouts and reads the whole body as UTF-8 text. It returns the status code and body
 * together in a BaseLoginPageBinding, and it releases the stream and connection whether the call
 * succeeds or throws.
 */
package app.network;

import androidx.annotation.NonNull;

import crashreport.CrashLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {

    public final String url;
    @NonNull
    public final Map<String, String> params;
    @NonNull
    public final Map<String, String> headers;

    public HttpRequest(String url, @NonNull Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    public HttpRequest addHeader(@NonNull String key, @NonNull String value) {
        headers.put(key, value);
        // Returns this so header calls can be chained before execute.
        return this;
    }

    @NonNull
    public final String buildQuery(@NonNull Map<String, String> params) {
        // Joins the entries as key=value pairs separated by "&" and writes a null value as empty,
        // so {a=1, b=null} yields "a=1&b=". Pair order follows the map's iteration order.
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> firstEntry = iterator.next();
        queryBuilder.append(firstEntry.getKey()).append("=").append(
                firstEntry.getValue() != null ? firstEntry.getValue() : "");
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            queryBuilder.append("&").append(entry.getKey()).append("=").append(
                    entry.getValue() != null ? entry.getValue() : "");
        }
        return queryBuilder.toString();
    }

    @NonNull
    public final String appendQuery(@NonNull String url, @NonNull Map<String, String> params) {
        String query = buildQuery(params);
        // With no parameters the URL is returned unchanged. Otherwise "?" starts the query, or "&"
        // joins it to an existing query unless the URL already ends with "&". For example, "x?a=1"
        // plus {b=2} gives "x?a=1&b=2".
        if (query.isEmpty()) return url;
        if (url.contains("?")) {
            return url + (url.endsWith("&") ? query : "&" + query);
        }
        return url + "?" + query;
    }

    public BaseLoginPageBinding execute() throws IOException {
        InputStream responseStream = null;
        HttpsURLConnection connection = null;
        try {
            String queryParam = appendQuery(this.url, this.params);
            CrashLogger.getInstance().info("GET Request URL: " + queryParam);
            URL url = new URL(queryParam);
            // The cast requires an https URL, because an http URL opens a connection that is not
            // an HttpsURLConnection.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // For a status of 400 or above, HttpsURLConnection throws IOException here instead of
            // returning a stream, so no result object is built.
            responseStream = connection.getInputStream();
            String responseBody = null;
            if (responseStream != null) {
                responseBody = readStream(responseStream);
            }
            return new BaseLoginPageBinding(responseCode, responseBody);
        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final String readStream(@NonNull InputStream inputStream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        // Reads in chunks of up to 8192 chars until end of stream, appending only the chars
        // actually read on each pass.
        char[] rawBuffer = new char[8192];
        StringBuilder buffer = new StringBuilder();
        int read;
        while ((read = reader.read(rawBuffer)) != -1) {
            buffer.append(rawBuffer, 0, read);
        }
        return buffer.toString();
    }
}
