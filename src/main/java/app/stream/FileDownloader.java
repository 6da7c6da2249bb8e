/*
 * Downloads one HTTP or HTTPS URL to a file on an AsyncTask background thread, reporting progress
 * and a single outcome to a DownloadListener. doInBackground writes into a sibling .tmp file and
 * resumes with a Range header after I/O failures. It renames the .tmp onto the destination only
 * once the body has been fully read. onPostExecute reads the noSpace, networkError and completed
 * flags set there to choose the callback, and cancelDownload can stop the copy and delete partial
 * output.
 */
package app.stream;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader extends AsyncTask<Object, Integer, Void> {

    /**
     * Shared by every instance and created lazily by initClient, so all downloads reuse one client
     * and its timeouts.
     */
    public static OkHttpClient httpClient;
    public final String url;
    public final String destPath;
    public final int statusOk = 200;
    public final int statusPartial = 206;
    public DownloadListener listener;
    /**
     * Set on a non-2xx reply, a null body or an I/O failure, and cleared only after a successful
     * rename; onPostExecute checks it after noSpace.
     */
    public boolean networkError = false;
    /**
     * Set when the temp file cannot be opened, the disk reports no space, or the temp file is
     * missing or cannot be renamed; it outranks networkError when reporting.
     */
    public boolean noSpace = false;

    /**
     * True only once the temp file has been renamed onto destPath; cancelDownload keeps both files
     * when it is set.
     */
    public boolean completed = false;
    public Boolean cancelled = false;

    /**
     * The shared client is ensured and the destination's parent directories are created before the
     * URL is checked.
     */
    public FileDownloader(String url, String destPath) {
        initClient();
        this.url = url;
        this.destPath = destPath;
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        if (url == null) {
            throw new NullPointerException("Url is null");
        }

        if (!url.startsWith("http://")
                && !url.startsWith("https://")) {
            throw new IllegalStateException("Url format is invalid");
        }
    }

    /**
     * Clearing the listener first stops any later progress or completion callback, and
     * cancel(true) allows the background thread to be interrupted. The copy loop also checks
     * cancelled before each write. Unless the rename has already happened, both the destination
     * and the temp file are deleted.
     */
    public synchronized void cancelDownload() {
        synchronized (cancelled) {
            listener = null;
            cancelled = true;
            cancel(true);
            if (!completed) {
                new File(destPath).delete();
                new File(destPath + ".tmp").delete();
            }
        }
    }

    @Override
    public Void doInBackground(Object... objects) {
        // The listener comes in as the first execute argument and must be a DownloadListener, or
        // this cast throws.
        listener = (DownloadListener) objects[0];
        // Counts the bytes already in the temp file; it survives retries and sets the Range start
        // when resuming.
        int nCurPos = 0;
        byte[] buffer = new byte[512 * 1024];
        ResponseBody body;

        String tmpDestPath = destPath + ".tmp";
        File destFile = new File(destPath);
        File tmpDestFile = new File(tmpDestPath);

        //remove existing files
        destFile.delete();
        // Starting from an empty temp file keeps nCurPos at 0 in step with the file's length.
        tmpDestFile.delete();

        RandomAccessFile fos;
        try {
            fos = new RandomAccessFile(tmpDestPath, "rw");
        } catch (IOException e) {
            // If the temp file cannot be opened the task ends; a message about no space or a
            // missing directory is reported as noSpace.
            if (e.getMessage() != null
                    && (e.getMessage().contains("No space left")
                    || e.getMessage().contains("No such file or directory"))) {
                noSpace = true;
            }
            DebugLog.logInfo("cacheFile IOException " + Log.getStackTraceString(e));
            return null;
        }

        int contentLen = 0;
        int retryCount = 0;
        long contentLength = 0;
        DebugLog.logDebug("start to fetch: " + url);
        // Repeats only while networkError is set, and only an I/O exception leaves the flag set
        // for another pass, with at most 15 attempts one second apart. Example: a connection
        // dropping after 3145728 bytes is retried with "Range: bytes=3145728-".
        do {
            Response response = null;
            try {

                Request.Builder builder = new Request.Builder()
                        .url(url);
                // resume from the bytes already written
                if (nCurPos != 0) {
                    builder.addHeader("Range", "bytes=" + nCurPos + "-");
                }
                Request request = builder.build();

                response = httpClient.newCall(request).execute();

                int responseCode = response.code();
                if (responseCode == statusPartial
                        || responseCode == statusOk) {
                    body = response.body();
                    if (body == null) {
                        DebugLog.logInfo("ResponseBody is null!");
                        networkError = true;
                        closeQuietly(fos);
                        return null;
                    }

                    // A 200 after bytes were written means the server ignored Range and is
                    // resending the whole file, so the temp file is truncated and the counters
                    // reset before writing.
                    if (responseCode == statusOk && nCurPos != 0) {
                        fos.seek(0);
                        fos.setLength(0);
                        nCurPos = 0;
                        contentLen = 0;
                    }

                    InputStream inputStream = body.byteStream();
                    // Only the first response sets the total, since a later 206 body covers just
                    // the remaining bytes; OkHttp reports -1 when the length is unknown, and that
                    // value is then passed on as the total.
                    if (contentLength == 0) {
                        contentLength = body.contentLength();
                    }

                    int size = 0;
                    do {
                        // Reads until -1 to copy the whole body; a cancel seen between chunks
                        // closes the file and returns before that chunk is written.
                        size = inputStream.read(buffer, 0, buffer.length);
                        if (size != -1) {
                            synchronized (cancelled) {
                                if (cancelled) {
                                    closeQuietly(fos);
                                    return null;
                                }
                                fos.write(buffer, 0, size);
                                contentLen += size;
                                nCurPos += size;
                                // Sends cumulative bytes and the total, which onProgressUpdate
                                // forwards as downloaded and total.
                                publishProgress(contentLen, (int) contentLength);
                            }
                        }
                    } while (size != -1);

                    // The temp file is closed before the rename; a missing temp file or a failed
                    // rename is reported as noSpace and ends the loop.
                    fos.close();
                    if (!tmpDestFile.exists()) {
                        DebugLog.logInfo("tempFile does not exist: " + tmpDestFile.getAbsolutePath());
                        noSpace = true;
                        break;
                    }
                    boolean dragonBonesResult = tmpDestFile.renameTo(destFile);
                    if (!dragonBonesResult) {
                        DebugLog.logInfo("rename file failed");
                        noSpace = true;
                        break;
                    }
                    completed = true;
                    networkError = false;
                    break;
                } else {
                    networkError = true;
                    closeQuietly(fos);
                    return null;
                }

            } catch (IOException e) {
                DebugLog.logInfo("connection to " + url + " failed! " +
                        Log.getStackTraceString(e));
                // Running out of disk ends the retries at once instead of sleeping and trying
                // again.
                if (e.getMessage() != null && e.getMessage().contains("No space left")) {
                    noSpace = true;
                    break;
                }

                retryCount++;
                networkError = true;
                SystemClock.sleep(1000);
            } finally {
                // close the response manually
                closeQuietly(response);
            }

        } while (networkError && retryCount < 15);
        // On success fos was already closed, and closing it again has no effect.
        closeQuietly(fos);

        return null;
    }

    /**
     * Closes the temp file or an OkHttp Response, printing any IOException instead of throwing it,
     * so cleanup cannot replace the task's result.
     */
    public final void closeQuietly(Closeable response) {
        if (response != null) {
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connect and write time out after 20 seconds and reads after 60; a timeout surfaces as an
     * IOException and is retried.
     */
    public final void initClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS).build();
        }
    }

    /**
     * Runs on the main thread after doInBackground and does nothing once cancelDownload has
     * cleared the listener. Exactly one callback fires: noSpace first, then networkError,
     * otherwise onComplete.
     */
    @Override
    public synchronized void onPostExecute(Void aVoid) {
        if (listener == null) {
            return;
        }

        if (noSpace) {
            DebugLog.logInfo("no space left on device");
            listener.onNoSpace();
        } else if (networkError) {
            listener.onNetworkError();
        } else {
            listener.onComplete();
        }
    }

    @Override
    public synchronized void onProgressUpdate(Integer... values) {
        if (listener == null) {
            return;
        }

        listener.onProgress(values[0], values[1]);
    }

    /**
     * Receives progress updates during the copy and exactly one of the other three callbacks when
     * the task ends.
     */
    public interface DownloadListener {
        void onNetworkError();
        void onComplete();
        void onProgress(int downloaded, int total);
        void onNoSpace();
    }
}
