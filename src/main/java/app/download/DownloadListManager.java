/*
 * Stores the download list in the download_list table and maps rows to and from Download objects.
 * Every write is wrapped in a Runnable, added to eventQueue with the argument 1 and followed by
 * eventQueue.start(), and each runs in its own database transaction. loadDownloads instead queries
 * the table directly on the caller's thread and fills the list it is given. Values go by the code,
 * not by the column names: download_status holds retryCount, position holds lastProgress,
 * subscribe_id holds partCount and price_id holds partIndex, both when writing and when reading
 * back.
 */
package app.download;

import android.content.ContentValues;
import android.database.Cursor;

import app.auth2.TransactionDatabase;

import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.brivalor.toolkit.utils.KKEventQueue;
import com.brivalor.toolkit.utils.KKEventQueueListener;
import com.brivalor.video.KVAppBase;
import com.brivalor.video.library.objects.payment.ButtonLicense;
import com.brivalor.video.library.objects.payment.Price;
import com.brivalor.video.library.objects.payment.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

public class DownloadListManager {

    /**
     * Constructing the manager opens kv_db at schema version 3. The next field calls
     * getWritableDatabase, which runs onCreate or onUpgrade on first open, so construction can do
     * disk work.
     */
    public final DownloadDatabaseHelper openHelper = new DownloadDatabaseHelper(
            KVAppBase.getAppContext(), "kv_db", 3);

    public final TransactionDatabase database =
            new TransactionDatabase(openHelper.getWritableDatabase());

    /**
     * Each write method adds one task and then calls start(), so start() is called once per queued
     * write.
     */
    public KKEventQueue eventQueue = new KKEventQueue();

    public void insertDownload(final Download download) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    // Columns not put here keep their table defaults, so series_id, subscribe_type
                    // and price_type stay -1 when the matching lists are empty.
                    ContentValues t = new ContentValues();
                    t.put("download_id", download.videoId);
                    t.put("title_id", download.titleId);
                    // Only the first series id is stored. loadDownloads puts it back at index 0 of
                    // seriesIds.
                    if (!download.seriesIds.isEmpty()) {
                        t.put("series_id", download.seriesIds.get(0));
                    }

                    t.put("name", download.name);
                    t.put("display_episode_name", download.displayEpisodeName);
                    t.put("series_name", download.seriesName);
                    t.put("thumbnail_url", download.imageUrlHelper.getNormalQualityUrl());
                    t.put("high_quality_thumbnail_url", download.imageUrlHelper.getHighQualityUrl());
                    t.put("synopsis", download.synopsis);
                    t.put("mpd_path", download.mpdPath);
                    t.put("download_status", download.retryCount);
                    t.put("duration", download.durationMs);
                    t.put("last_played_time", download.status.seekOffset);
                    t.put("last_played_at", download.status.playedAt);
                    t.put("position", download.lastProgress);
                    t.put("total_size", download.getBytesTotal());
                    // Only the presence of a plan or a price is recorded, as type 0. loadDownloads
                    // rebuilds a new SubscriptionPlan or Price from that 0, not the original
                    // objects.
                    if (!download.status.subscriptionPlans.isEmpty()) {
                        t.put("subscribe_type", 0);
                    }
                    if (!download.status.prices.isEmpty()) {
                        t.put("price_type", 0);
                    }
                    t.put("subscribe_id", download.partCount);
                    t.put("price_id", download.partIndex);
                    // A null time becomes -1, the same value that the column default and
                    // getLongOrDefault use for absent data.
                    t.put("opening_begin_time", toTimeOrDefault(download.openingBeginTime));
                    t.put("opening_end_time", toTimeOrDefault(download.openingEndTime));
                    t.put("ending_begin_time", toTimeOrDefault(download.endingBeginTime));
                    database.insert("download_list", null, t);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    /**
     * Runs on the calling thread; updateLastPlayed is the queued entry point. It changes only the
     * two last-played columns of the rows whose download_id equals videoId.
     */
    private void writeLastPlayed(final Download download) {
        database.beginTransaction();

        try {
            ContentValues t = new ContentValues();
            t.put("last_played_time", download.status.seekOffset);
            t.put("last_played_at", download.status.playedAt);
            database.update("download_list", t, "download_id=" + download.videoId, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void updateLastPlayed(final Download download) {
        // The lambda captures the Download reference, so it writes the values the object holds
        // when the task runs, not when it was queued.
        eventQueue.add(() -> writeLastPlayed(download), 1);
        eventQueue.start();
    }

    /**
     * Writes status into download_status for the rows with this download_id; deleteByStatus later
     * matches on the same column.
     */
    public void updateStatus(final int downloadId, final int status) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();

                try {
                    ContentValues values = new ContentValues();
                    values.put("download_status", status);
                    database.update("download_list",
                            values, "download_id=" + downloadId, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    public void updateMpdPath(final int downloadId, final String path) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    ContentValues t = new ContentValues();
                    t.put("mpd_path", path);
                    database.update("download_list", t, "download_id=" + downloadId, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, so any index below 0 or past the
     * end yields -1L instead of an exception. For example, a missing opening_end_time column gives
     * -1.
     */
    public final Long getLongOrDefault(Cursor cursor, int column) {
        return column < 0 || column >= cursor.getColumnCount() ? -1L : cursor.getLong(column);
    }

    /**
     * insertDownload therefore writes -1 rather than null for an unknown time.
     */
    public Long toTimeOrDefault(Long value) {
        return value != null ? value : -1L;
    }

    /**
     * All rows are updated in one transaction, so either every position in the list is saved or,
     * on an exception, none is. A download with no matching row is skipped, because the update
     * changes zero rows.
     */
    public void updatePositions(final ArrayList<Download> downloads) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    for (Download download : downloads) {
                        ContentValues t = new ContentValues();
                        t.put("position", download.lastProgress);
                        database.update("download_list", t,
                                "download_id=" + download.videoId, null);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    /**
     * getBytesTotal is read when the task runs, and the row is matched by videoId.
     */
    public void updateTotalSize(final Download download) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    ContentValues t = new ContentValues();
                    t.put("total_size", download.getBytesTotal());
                    database.update("download_list", t,
                            "download_id=" + download.videoId, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    public void clearDownloads() {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    // A null where clause deletes every row in the table.
                    database.delete("download_list", null, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

        }, 1);
        eventQueue.start();
    }

    /**
     * Rows are matched by download_id, not by the id primary key, so every row sharing this
     * download_id is removed.
     */
    public void deleteDownload(final int downloadId) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    database.delete("download_list",
                            "download_id=" + downloadId, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    /**
     * Removes every row whose download_status equals status. That column holds the retryCount
     * written by insertDownload or the value set by updateStatus.
     */
    public void deleteByStatus(final int status) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    database.delete("download_list", "download_status=" + status, null);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }, 1);
        eventQueue.start();
    }

    /**
     * Appends rows in ascending position order to the given list without clearing it.
     */
    public void loadDownloads(List<Download> downloads) {
        Cursor cursor = database.query("download_list",
                null, null, null, null, null, "position ASC");
        // Column indices are looked up once before the loop. Only the three time columns go
        // through getLongOrDefault; the others are read with the raw index.
        int downloadIdIndex = cursor.getColumnIndex("download_id");
        int titleIdIndex = cursor.getColumnIndex("title_id");
        int seriesIdIndex = cursor.getColumnIndex("series_id");
        int nameIndex = cursor.getColumnIndex("name");
        int episodeNameIndex = cursor.getColumnIndex("display_episode_name");
        int seriesNameIndex = cursor.getColumnIndex("series_name");
        int thumbnailUrlIndex = cursor.getColumnIndex("thumbnail_url");
        int highQualityImageIndex = cursor.getColumnIndex("high_quality_thumbnail_url");
        int synopsisIndex = cursor.getColumnIndex("synopsis");
        int mpdPathIndex = cursor.getColumnIndex("mpd_path");
        int downloadStatusIndex = cursor.getColumnIndex("download_status");
        int positionIndex = cursor.getColumnIndex("position");
        int totalSizeIndex = cursor.getColumnIndex("total_size");
        int lastPlayedTimeIndex = cursor.getColumnIndex("last_played_time");
        int lastPlayedAtIndex = cursor.getColumnIndex("last_played_at");
        int durationIndex = cursor.getColumnIndex("duration");
        int subscribeTypeIndex = cursor.getColumnIndex("subscribe_type");
        int priceTypeIndex = cursor.getColumnIndex("price_type");
        int subscribeIdIndex = cursor.getColumnIndex("subscribe_id");
        int priceIdIndex = cursor.getColumnIndex("price_id");
        int openingBeginTimeIndex = cursor.getColumnIndex("opening_begin_time");
        int openingEndTimeIndex = cursor.getColumnIndex("opening_end_time");
        int endingBeginTimeIndex = cursor.getColumnIndex("ending_begin_time");

        // moveToFirst returns false on an empty table, and the list is then left unchanged.
        if (cursor.moveToFirst()) {
            do {
                Download download = new Download();
                download.videoId = cursor.getInt(downloadIdIndex);
                download.titleId = cursor.getInt(titleIdIndex);

                int seriesId = cursor.getInt(seriesIdIndex);
                // The insert default of -1 marks a download without a series, so only non-negative
                // ids are restored.
                if (seriesId >= 0) {
                    download.seriesIds.add(0, seriesId);
                }

                download.name = cursor.getString(nameIndex);
                download.displayEpisodeName = cursor.getString(episodeNameIndex);
                download.seriesName = cursor.getString(seriesNameIndex);
                download.imageUrlHelper.addHighQualityUrl(cursor.getString(highQualityImageIndex));
                download.imageUrlHelper.addNormalQualityUrl(cursor.getString(thumbnailUrlIndex));
                download.synopsis = cursor.getString(synopsisIndex);
                download.mpdPath = cursor.getString(mpdPathIndex);
                download.retryCount = cursor.getInt(downloadStatusIndex);
                download.lastProgress = cursor.getInt(positionIndex);
                download.durationMs = cursor.getLong(durationIndex);
                download.status.seekOffset = cursor.getLong(lastPlayedTimeIndex);
                download.status.playedAt = cursor.getLong(lastPlayedAtIndex);
                // Every restored download gets the button type play, whatever it had when saved.
                download.status.buttonType = "play";

                int subscribeType = cursor.getInt(subscribeTypeIndex);
                // A stored type of 0 or more rebuilds a plan whose publicStartAt is the load time
                // and whose publicEndAt is Long.MAX_VALUE. The default -1 adds no plan.
                if (subscribeType >= 0) {
                    SubscriptionPlan payment = new SubscriptionPlan();
                    payment.paymentType = subscribeType;
                    payment.publicStartAt = System.currentTimeMillis();
                    payment.publicEndAt = Long.MAX_VALUE;
                    download.status.subscriptionPlans.add(payment);

                    ButtonLicense buttonLicense = new ButtonLicense();
                    buttonLicense.payment = payment;
                    download.status.buttonLicense = buttonLicense;
                }

                int priceType = cursor.getInt(priceTypeIndex);
                // If both types are stored, this block runs second and its ButtonLicense replaces
                // the one set for the subscription plan.
                if (priceType >= 0) {
                    Price payment = new Price();
                    payment.paymentType = priceType;
                    payment.publicStartAt = System.currentTimeMillis();
                    payment.publicEndAt = Long.MAX_VALUE;
                    download.status.prices.add(payment);

                    ButtonLicense buttonLicense = new ButtonLicense();
                    buttonLicense.payment = payment;
                    download.status.buttonLicense = buttonLicense;
                }

                download.setBytesTotal(cursor.getLong(totalSizeIndex));
                download.partCount = cursor.getInt(subscribeIdIndex);
                download.partIndex = cursor.getInt(priceIdIndex);
                download.openingBeginTime = getLongOrDefault(cursor, openingBeginTimeIndex);
                download.openingEndTime = getLongOrDefault(cursor, openingEndTimeIndex);
                download.endingBeginTime = getLongOrDefault(cursor, endingBeginTimeIndex);

                downloads.add(download);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void setListener(KKEventQueueListener listener) {
        eventQueue.setListener(listener);
    }
}
