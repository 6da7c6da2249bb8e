/*
 * Keeps fetched in-app message markup in an LRU memory cache and fetches it through two executors,
 * one for markup and one for recommendation JSON. prefetch queues low-priority MarkupFetchTasks
 * with rising back-off. fetchMarkupUrgent runs high-priority fetches on helper threads, waits for
 * them with a CountDownLatch, and attaches the recommendation to the markup result.
 * MarkupFetchTask reaches back through getInstance() to read the cache, store results and prune
 * its sibling tasks, so all callers need the one shared instance. removeStaleMessages prunes the
 * cache against a current list of messages.
 */
package markup;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LruCache;

import androidx.annotation.Nullable;

import inappmessage.InAppMessage;

import io.repro.android.m_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import markup.PriorityExecutor.Priority;

public class MarkupStore {
    public final MarkupFetchTaskExecutor<CachedMessage> fetchExecutor = new MarkupFetchTaskExecutor<>();
    public final MarkupFetchTaskExecutor<SilverEggRecommendation> silverEggExecutor = new MarkupFetchTaskExecutor<>();
    /**
     * Created lazily by getInstance under the class lock.
     */
    public static MarkupStore instance;
    /**
     * LruCache sizes each entry as 1 by default, so this holds at most 10 messages and drops the
     * least recently used.
     */
    public MemoryCache memoryCache = new MemoryCache(10);
    /**
     * When true, prefetch queues one attempt instead of four.
     */
    public boolean singleRetry;

    public synchronized static MarkupStore getInstance() {
        if (instance == null) {
            instance = new MarkupStore();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public CachedMessage putMessage(String messageId, CachedMessage message) {
        return memoryCache.put(messageId, message);
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public CachedMessage fetchMarkupUrgent(final InAppMessage message, String firstValue, String secondValue, final boolean cache) {
        // The cache is skipped when cache is false, and always for messages isOpenIdMessage
        // accepts, so those are fetched on every call.
        if (cache && !GetOpenIdUserEmailUseCase.isOpenIdMessage(message)) {
            CachedMessage cachedMarkup = getValidCachedMarkup(message);
            if (cachedMarkup != null) {
                return cachedMarkup;
            }
        }

        // One-element arrays let the helper threads hand results back, since the runnables can
        // capture only final variables.
        final MarkupStore.CachedMessage[] markupHolder = new MarkupStore.CachedMessage[1];
        final MarkupStore.SilverEggRecommendation[] recommendationHolder = new MarkupStore.SilverEggRecommendation[1];

        final CountDownLatch countDown;

        if (GetOpenIdUserEmailUseCase.isOpenIdMessage(message)) {
            GetOpenIdUserEmailUseCase.AuthUrlResult authUrlResult = GetOpenIdUserEmailUseCase.AuthUrlResult.builder()
                    .withFirstValue(firstValue)
                    .withSecondValue(secondValue);
            // The latch count equals the number of helper threads, and each counts down once after
            // its own wait.
            countDown = new CountDownLatch(2);

            Thread messageThread = new Thread(createMessageRunnable(message, cache, countDown, markupHolder), "io.repro.android.message.data.fetchMarkupUrgent.call-message-api");
            Thread recommendThread = new Thread(createSilverEggRunnable(message, authUrlResult, countDown, recommendationHolder), "io.repro.android.message.data.fetchMarkupUrgent.call-silver-egg-api");

            messageThread.start();
            recommendThread.start();
        } else {
            countDown = new CountDownLatch(1);
            Thread messageThread = new Thread(createMessageRunnable(message, cache, countDown, markupHolder), "io.repro.android.message.data.fetchMarkupUrgent.call-message-api");
            messageThread.start();
        }

        try {
            // Waits at most 1100 ms, just over each helper's 1000 ms future timeout; the return
            // value is not checked, so a timeout falls through to the null checks below.
            countDown.await(1100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt of the calling thread gives null.
            return null;
        }

        // markup api failed
        if (markupHolder[0] == null) {
            return null;
        }

        // recommendation api failed or timed out
        if (GetOpenIdUserEmailUseCase.isOpenIdMessage(message) && recommendationHolder[0] == null) {
            return null;
        }

        // attach the recommendation (if any) to the fetched message
        CachedMessage.attachSilverEgg(markupHolder[0], recommendationHolder[0]);
        // The returned object may be the very instance held in the memory cache, so the
        // recommendation set above lands on that shared entry too; for other messages null is set.
        return markupHolder[0];
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public final Runnable createMessageRunnable(final InAppMessage message, final boolean cache, final CountDownLatch countDown, final CachedMessage[] markupHolder) {
        return new Runnable() {
            @Override
            public void run() {
                // Retry 0 means no back-off and a 1000 ms request timeout, and HIGHEST pre-empts
                // any running prefetch.
                final MarkupFetchTask task = new MarkupFetchTask(message, Priority.HIGHEST, 0);
                Future<CachedMessage> futureTask = getFetchExecutor().enqueue(task, Priority.HIGHEST);

                try {
                    // Waits at most 1000 ms; a timeout or failure leaves the slot null, which
                    // fetchMarkupUrgent then returns as null.
                    markupHolder[0] = futureTask.get(1000, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    m_2.d("MarkupStore: Fetching markup string timed out: (ID: " + message.getMessageId() + ")", e);
                } catch (Exception e) {
                    m_2.d("MarkupStore: An error occurred while fetching markup string: (ID: " + message.getMessageId() + ")", e);
                }

                // Stores a valid result when cache is true; unlike execute, this put does not
                // exclude messages isOpenIdMessage accepts.
                if (markupHolder[0] != null && markupHolder[0].isValid() && cache) {
                    getMemoryCache().put(message.getMessageId(), markupHolder[0]);
                    m_2.e("MarkupStore: Succeeded to do caching (ID: " + message.getMessageId() + ")");
                } else if (cache) {
                    m_2.e("MarkupStore: Failed to do caching (ID: " + message.getMessageId() + ")");
                }

                // Counts down after the wait whatever its outcome, so the latch is released on
                // failure too.
                countDown.countDown();
            }
        };
    }

    public final Runnable createSilverEggRunnable(final InAppMessage message, final GetOpenIdUserEmailUseCase.AuthUrlResult authUrlResult, final CountDownLatch countDown, final SilverEggRecommendation[] recommendationHolder) {
        return new Runnable() {
            @Override
            public void run() {

                // For a message isOpenIdMessage rejects, counts down at once so the waiting caller
                // is not held.
                if (!GetOpenIdUserEmailUseCase.isOpenIdMessage(message)) {
                    countDown.countDown();
                    return;
                }

                // The URL is built from the message and the two values passed to
                // fetchMarkupUrgent.
                String recommendationUrl = GetOpenIdUserEmailUseCase.buildAuthUrl(message, authUrlResult);
                SilverEggFetchTask task = new SilverEggFetchTask(message, recommendationUrl);
                Future<MarkupStore.SilverEggRecommendation> futureTask = getSilverEggExecutor().enqueue(task, PriorityExecutor.Priority.HIGHEST);

                try {
                    recommendationHolder[0] = futureTask.get(1000, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    m_2.d("MarkupStore: Fetching Silver Egg recommendation info timeout: (ID: " + message.getMessageId() + ")", e);
                } catch (Exception e) {
                    m_2.d("MarkupStore: An error occurred while fetching Silver Egg recommendation info: (ID: " + message.getMessageId() + ")", e);
                }

                countDown.countDown();
            }
        };
    }

    public void cancelAll() {
        // Only the markup executor is asked; the recommendation executor is left as is.
        fetchExecutor.cancelAll();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void removeStaleMessages(List<InAppMessage> targetInAppMessages) {
        // snapshot returns a copy, so entries can be removed from it while the cache itself is
        // untouched.
        Map<String, CachedMessage> updatedMessages = memoryCache.snapshot();

        for (InAppMessage message : targetInAppMessages) {
            if (updatedMessages.containsKey(message.getMessageId())) {
                CachedMessage cachedMessage = updatedMessages.get(message.getMessageId());
                try {
                    Date fetchedUpdatedAt = cachedMessage.getUpdatedAtDate();
                    Date inAppUpdatedAt = message.getUpdatedAtDate();
                    // Don't remove if cacheUpdatedAt => inAppUpdatedAt
                    // (cacheUpdatedAt >= inAppUpdatedAt)
                    if (!fetchedUpdatedAt.before(inAppUpdatedAt)) {
                        updatedMessages.remove(message.getMessageId());
                    }
                } catch (NullPointerException e) {
                    // A null or unparsable date on either side throws before the removal, so the
                    // entry stays in the copy and is evicted below.
                    io.repro.android.d_2.a("MarkupStore: Failed to compare dates. (ID: " + message.getMessageId() + ")");
                }
            }
        }

        // Everything left in the copy is evicted: stale entries and entries with no message in the
        // list. E.g. cache {A, B, C}, list holds A up to date and B newer than its entry: B and C
        // are evicted, A is kept.
        for (String messageId : updatedMessages.keySet()) {
            memoryCache.evict(messageId);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public CachedMessage getCachedMarkup(InAppMessage message) {
        final InAppMessage.MessageKind kind = message.getKind();
        // Only HTML messages are looked up, and freshness is not checked here;
        // getValidCachedMarkup adds that check.
        if (kind == InAppMessage.MessageKind.HTML) {
            m_2.e("MarkupStore: Try to find cached message from the memory cache. (ID: " + message.getMessageId() + ")");
            CachedMessage cachedMessage = this.memoryCache.get(message.getMessageId());
            String cacheResultString = cachedMessage != null ? "MarkupStore: Cached data finding was successful. (ID: " : "MarkupStore: Cached data does not exist in the memory cache. (ID: ";
            m_2.e(cacheResultString + message.getMessageId() + ")");
            return cachedMessage;
        } else {
            return null;
        }
    }

    /**
     * Queues background fetches for an HTML message that isOpenIdMessage rejects and that has no
     * up-to-date cache entry. With four retries it enqueues retryCount 1 to 4 at LOWEST, with
     * waits of 0, 3000, 10000 and 30000 ms and timeouts of 1000, 1000, 2000 and 3000 ms, run in
     * order by the worker; the first success removes the rest.
     */
    public void prefetch(InAppMessage message) {
        if (!message.isHtml()) {
            return;
        }
        if (GetOpenIdUserEmailUseCase.isOpenIdMessage(message)) {
            return;
        }
        CachedMessage cachedMessage = getValidCachedMarkup(message);
        if (cachedMessage != null) {
            return;
        }
        for (int i = 1; i <= getRetryCount(); i++) {
            MarkupFetchTask task = new MarkupFetchTask(message, Priority.LOWEST, i);
            getFetchExecutor().enqueue(task, Priority.LOWEST);
        }
    }

    public void clearAll() {
        // Clears both queues and cancels their running tasks.
        fetchExecutor.clearQueue();
        silverEggExecutor.clearQueue();
    }

    public void removeFetchTasks(InAppMessage message, MarkupFetchTask task) {
        fetchExecutor.removeTasksFor(message, task);
    }

    private MarkupFetchTaskExecutor<CachedMessage> getFetchExecutor() {
        return fetchExecutor;
    }

    private MarkupFetchTaskExecutor<SilverEggRecommendation> getSilverEggExecutor() {
        return silverEggExecutor;
    }

    private MemoryCache getMemoryCache() {
        return memoryCache;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static class MemoryCache extends LruCache<String, CachedMessage> {

        public MemoryCache(int maxSize) {
            super(maxSize);
        }

        /**
         * remove returns the evicted entry, or null when the key was absent.
         */
        public CachedMessage evict(String messageIdKey) {
            CachedMessage cache = remove(messageIdKey);
            if (cache != null) {
                m_2.e("MarkupStore: Removed cached message from memory cache. (ID: " + messageIdKey + ")");
            }
            return cache;
        }
    }

    /**
     * Synchronized on the store; returns the cached entry only when its updatedAt is at or after
     * the message's.
     */
    public final synchronized CachedMessage getValidCachedMarkup(InAppMessage message) {
        MarkupStore.CachedMessage cachedMarkup = getCachedMarkup(message);
        if (cachedMarkup == null) {
            m_2.e("MarkupStore: The message cache data could not be found. Try to download the message. (ID: " + message.getMessageId() + ")");
            return null;
        }
        if (!cachedMarkup.isUpToDate(message)) {
            m_2.e("MarkupStore: A cached message was found, but it was not up to date. Try to download the message. (ID: " + message.getMessageId() + ")");
            return null;
        }
        return cachedMarkup;
    }

    public void setSingleRetry(boolean singleRetry) {
        this.singleRetry = singleRetry;
    }

    /**
     * Warning: this method may be time-consuming. Please don't use on the main thread.
     */
    public CachedMessage fetchMarkup(InAppMessage message) {
        // Fetches with caching on and no values for the recommendation URL.
        return fetchMarkupUrgent(message, null, null, true);
    }

    public final int getRetryCount() {
        if (singleRetry) {
            return 1;
        }
        return 4;
    }

    /**
     * Holds one message's markup, parsed reply and optional recommendation; the recommendation
     * field is the only mutable part and is set through attachSilverEgg.
     */
    public static class CachedMessage {
        public SilverEggRecommendation silverEggRecommendation;
        public final String messageId;
        public final String updatedAt;
        public final String html;
        public final MessageResponse response;

        public CachedMessage(String messageId, String updatedAt, MessageResponse response, String html) {
            this.messageId = messageId;
            this.updatedAt = updatedAt;
            this.html = html;
            this.response = response;
        }

        /**
         * Sets the field and returns the recommendation passed in, which may be null.
         */
        public static SilverEggRecommendation attachSilverEgg(CachedMessage cachedMessage, SilverEggRecommendation silverEggRecommendation) {
            cachedMessage.silverEggRecommendation = silverEggRecommendation;
            return silverEggRecommendation;
        }

        public MessageResponse getResponse() {
            return response;
        }

        /**
         * Up to date when the cached updatedAt is not before the message's, so equal instants
         * count as up to date. A null or unparsable date on either side ends in the caught
         * NullPointerException and gives false.
         */
        public boolean isUpToDate(InAppMessage message) {
            try {
                Date fetchedUpdatedAt = getUpdatedAtDate();
                Date inAppUpdatedAt = message.getUpdatedAtDate();
                return !fetchedUpdatedAt.before(inAppUpdatedAt);
            } catch (NullPointerException e) {
                return false;
            }
        }

        public String getHtmlWithRecommendations() {
            if (silverEggRecommendation == null || silverEggRecommendation.getJson() == null) {
                return html;
            }

            // The exact placeholder text must appear in the markup; String.replace changes every
            // occurrence and leaves html unchanged when there is none. The JSON is inserted as is
            // as the function's return value.
            final String placeHolderOriginal = "function getSilverEggRecommendations() { return null; };";
            final String placeHolderWithJson = String.format(Locale.US, "function getSilverEggRecommendations() { return %s; };", silverEggRecommendation.getJson());
            return html.replace(placeHolderOriginal, placeHolderWithJson);
        }

        public String getRecommendationJson() {
            if (silverEggRecommendation == null) {
                return null;
            }
            return silverEggRecommendation.getJson();
        }

        public Date getUpdatedAtDate() {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // The 'Z' is matched as a literal, with the time read as UTC as BaseMessage does, and
            // text that does not match the pattern gives null.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return dateFormat.parse(updatedAt);
            } catch (ParseException e) {
                return null;
            }
        }

        public boolean isValid() {
            // updatedAt may be empty but not null, while messageId and html must be non-empty.
            if (messageId == null || messageId.isEmpty() || updatedAt == null || html == null || html.isEmpty()) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return String.format(Locale.US,"Message ID: %s, updated_at: %s", messageId, updatedAt);
        }
    }

    public static class SilverEggRecommendation {
        public final String json;

        public SilverEggRecommendation(String json) {
            this.json = json;
        }

        public String getJson() {
            return json;
        }
    }
}
