/*
 * Sends one Request over HttpURLConnection and builds a Response from the reply. execute
 * configures the connection, writes any body, then collects the status, header fields and body
 * bytes, which readAll drains in 4096-byte reads. The connection is disconnected whether execute
 * returns or throws.
 */
package com.sybedor.synapse.kddi.android.library.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client over HttpURLConnection. A reply with an error status is a Response too (its body is the
 * error body); only a transport failure throws.
 */
public class UrlConnectionClient implements Client {

    @Override
    public Response execute(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(Defaults.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(Defaults.READ_TIMEOUT_MILLIS);
            connection.setRequestMethod(request.getMethod());
            for (Header header : request.getHeaders()) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            // The method and headers are set first because HttpURLConnection rejects them once
            // getOutputStream has connected. setDoOutput must also come before that call.
            TypedOutput body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", body.mimeType());
                body.writeTo(connection.getOutputStream());
            }

            int status = connection.getResponseCode();
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, so this step leaves it
                // out of the header list.
                if (field.getKey() == null) {
                    continue;
                }
                for (String value : field.getValue()) {
                    headers.add(new Header(field.getKey(), value));
                }
            }
            // getInputStream throws for a status of 400 and above, so the error stream is read
            // instead. A null error stream, as for an error without a body, gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            // getURL is the connection's final address, which differs from request.getUrl() after
            // a followed redirect.
            return new Response(connection.getURL().toString(), status, connection.getResponseMessage(),
                    headers, new TypedByteArray(connection.getContentType(), bytes));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
