/*
 * Performs the HTTP GET and POST requests used to fetch configuration and send payloads. Both set
 * the optional user agent and the extra headers from Comms before the connection is used. GET
 * accepts only a 200 response and otherwise raises an IOException carrying the code and error
 * body. Any failure in GET is rethrown unchecked through sneakyThrow, so the method declares no
 * checked exception. POST writes the payload as UTF-8 bytes and returns the response body. Both
 * close their streams quietly in a finally block.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default implementation of {@link AbstractHttpRequestPlugin}.
 */
public class DefaultHttpRequestPlugin implements AbstractHttpRequestPlugin
{
    @Override
    @NonNull
    public String doHttpGet(String url)
    {
        try
        {
            if (Celebrus.getLogger().isLoggingEnabled())
            {
                Celebrus.getLogger().logVerbose("Config request: " + url);
            }
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try
            {
                URL configEndpoint = new URL(url);
                connection = (HttpURLConnection) configEndpoint.openConnection();
                if (Utils.getUserAgent() != null)
                {
                    connection.addRequestProperty("User-agent", Utils.getUserAgent());
                }
                addAdditionalHeaders(connection);
                // Getting the input stream sends the request. For status codes of 400 and above
                // HttpURLConnection throws here, so the else branch below is reached only for
                // other non-200 codes, such as 204.
                inputStream = connection.getInputStream();
                int response = connection.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK)
                {
                    return Utils.readString(inputStream);
                } else
                {
                    throw new IOException("Response: " + response + "; " + (connection.getErrorStream() != null ? Utils.readString(connection.getErrorStream()) : null));
                }
            } finally
            {
                // The finally block runs on both the return path and the throw path, releasing the
                // stream and then the connection.
                Utils.closeQuietly(inputStream);
                Utils.closeQuietly(connection);
            }
        } catch (Throwable throwable)
        {
            // The original throwable leaves unchanged, checked or not; the throw of the return
            // value is never reached and only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    @NonNull
    public String doHttpPost(String url, @NonNull String data) throws IOException
    {
        if(Celebrus.getLogger().isLoggingEnabled())
        {
            Celebrus.getLogger().logVerbose("Transmitting data to " + url + "; payload=" + data);
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            URL connectionURL = new URL(url);
            URLConnection connection = connectionURL.openConnection();
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (Utils.getUserAgent() != null)
            {
                connection.addRequestProperty("User-agent", Utils.getUserAgent());
            }
            addAdditionalHeaders(connection);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setAllowUserInteraction(true);
            // The bytes are written before getInputStream is called, because reading the response
            // is what completes the request.
            byte[] dataBytes = data.getBytes("UTF8");
            outputStream = connection.getOutputStream();
            outputStream.write(dataBytes);
            // The status code is not checked here; an HTTP error status surfaces as the
            // IOException thrown by getInputStream.
            inputStream = connection.getInputStream();
            return Utils.readString(inputStream);
        } finally
        {
            Utils.closeQuietly(outputStream);
            Utils.closeQuietly(inputStream);
        }
    }

    /**
     * Add any additional headers in {@link Comms#getAdditionalHeader()} to the connection
     * @param connection the HTTP connection which has been opened
     */
    private static void addAdditionalHeaders(@NonNull URLConnection connection) {
        // This is a raw map, so keys and values are cast to String as they are read.
        ConcurrentHashMap additionalHeaders = Comms.getAdditionalHeader();
        Enumeration headerKeys = additionalHeaders.keys();
        while(headerKeys.hasMoreElements()) {
            String headerKey = (String) headerKeys.nextElement();
            String headerValue = (String) additionalHeaders.get(headerKey);
            // ConcurrentHashMap holds no null values, but a key removed between keys() and get()
            // yields null here, so it is skipped.
            if(headerValue == null) {
                continue;
            }
            // addRequestProperty appends rather than replaces, so a header that is already set,
            // such as User-agent, receives a second value.
            connection.addRequestProperty(headerKey, headerValue);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without it being declared
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the throwable is thrown as-is without being
        // declared.
        throw (T) thrown;
    }
}
