/*
 * Classifies a Video by its status buttonType into integer status codes, and offers predicates
 * that group those codes into playable, buyable, free and blocked sets. StateHandler dispatches
 * the same buttonType to one of seven callbacks instead of returning a code. getStatusCode first
 * consults the shared flags object, which reports demo mode when a token is missing. It then uses
 * getBuyableCode only for single pay-per-view buyable videos.
 */
package app.update;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.brivalor.video.library.objects.content.Video;

import app.api.request.TokenRequest;

public class VideoStatusResolver {
    public static final int STATUS_FREE                 = 0;
    public static final int STATUS_PPV_FREE             = 1;
    public static final int STATUS_TVOD_PURCHASE        = 2;
    public static final int STATUS_TVOD_PLAY            = 3;
    public static final int STATUS_PPV_PURCHASE         = 4;
    public static final int STATUS_PPV_PLAY             = 5;
    public static final int STATUS_AVOD_FREE_PLAYABLE   = 6;
    public static final int STATUS_AVOD_PLAYABLE        = 7;
    public static final int STATUS_FREE_LOGIN_PLAYABLE  = 8;
    public static final int STATUS_FREE_PLAYABLE        = 9;
    public static final int STATUS_UNAVAILABLE          = 10;
    public static final int STATUS_COMING_SOON          = 11;
    public static final int STATUS_DENIED               = 12;
    public static final int STATUS_UNDER_AGE            = 13;

    /**
     * This is public, static and non-final, so the object can be swapped; every getStatusCode call
     * reads it.
     */
    public static PlaybackFlags flags = new PlaybackFlags();


    /** Dispatches playback handling by the status of a video. */
    public abstract static class StateHandler {
        public StateHandler(Video video, int index) {
            this.video = video;
            this.index = index;
        }

        /** Determines method to call by status in the video. */
        public void dispatch() {
            // A buttonType outside the six listed values calls no callback, and a null buttonType
            // makes the string switch throw NullPointerException.
            switch (video.status.buttonType) {
                case "coming_soon":
                    onComingSoon();
                    break;
                case "buyable":
                    // A single PPV video goes to paid play, and unlimited-only or multi-license
                    // videos require a purchase. Any other buyable video is handled as free play.
                    if (video.isPpvSingle()) {
                        onPaidPlay();
                    } else if (video.isUnlimitedOnly() || video.hasMultipleLicenses()) {
                        onPurchaseRequired();
                    } else {
                        onFreePlay();
                    }
                    break;
                case "play":
                    // A playable video is routed to paid play whenever it holds any PPV license.
                    if (video.hasPpvLicense()) {
                        onPaidPlay();
                    } else {
                        onFreePlay();
                    }
                    break;
                case "avod_play":
                    onAvodPlay();
                    break;
                case "unavailable":
                    onUnavailable();
                    break;
                case "under_age":
                    onUnderAge();
                    break;
            }
        }

        public abstract void onFreePlay();
        public abstract void onPaidPlay();
        public abstract void onAvodPlay();
        public abstract void onPurchaseRequired();
        public abstract void onComingSoon();
        public abstract void onUnavailable();
        public abstract void onUnderAge();

        public Video video;
        public int index;
    }

    /** Checks playability. */
    public static boolean isPlayable(int statusCode) {
        // The predicates partition the codes: isPlayable covers 6 to 9, isBuyable 2 to 5, and
        // isFree 0 and 1. Codes 10 to 13 each have their own single check, and -1 matches none of
        // them.
        return statusCode == STATUS_AVOD_FREE_PLAYABLE || statusCode == STATUS_AVOD_PLAYABLE || statusCode == STATUS_FREE_LOGIN_PLAYABLE || statusCode == STATUS_FREE_PLAYABLE;
    }

    public static boolean isBuyable(int statusCode) {
        return statusCode == STATUS_TVOD_PURCHASE || statusCode == STATUS_TVOD_PLAY || statusCode == STATUS_PPV_PURCHASE || statusCode == STATUS_PPV_PLAY;
    }

    public static boolean isFree(int statusCode) {
        return statusCode == STATUS_FREE || statusCode == STATUS_PPV_FREE;
    }

    public static boolean isComingSoon(int statusCode) {
        return statusCode == STATUS_COMING_SOON;
    }

    public static boolean isDenied(int statusCode) {
        return statusCode == STATUS_DENIED;
    }

    public static boolean isUnavailable(int statusCode) {
        return statusCode == STATUS_UNAVAILABLE;
    }

    public static boolean isUnderAge(int statusCode) {
        return statusCode == STATUS_UNDER_AGE;
    }

    /** Checks if the status requires additional actions, i.e., denied but ppv-only. */
    public static boolean isPendingAction(int statusCode, Video video) {
        // This is true only for STATUS_DENIED together with an active PPV-only video; for any
        // other code the video is never consulted.
        return isDenied(statusCode) && video.isPpvOnlyActive();
    }

    public static int getStatusCode(Video video, boolean isLoggedIn) {
        // In demo mode, a video that is not free, sample or preview is denied before its
        // buttonType is read. Free, sample and preview videos fall through to the normal mapping.
        if (flags.isDemoApp() && !isRestricted(video)) {
            return STATUS_DENIED;
        }

        // "play" and "avod_play" map the same way. A positive license expiry picks the code with
        // expiry.
        switch(video.status.buttonType) {
            case "play":
            case "avod_play":
                // Logged in, a video with expiry gives 9 and one without gives 8. Logged out, the
                // same cases give 7 and 6.
                if (isLoggedIn) {
                    return video.status.hasExpiry()
                        ? STATUS_FREE_PLAYABLE : STATUS_FREE_LOGIN_PLAYABLE;
                } else {
                    return video.status.hasExpiry()
                        ? STATUS_AVOD_PLAYABLE : STATUS_AVOD_FREE_PLAYABLE;
                }
            case "buyable":
                // Only single PPV videos get a purchase-related code; every other buyable video
                // maps to STATUS_FREE (0).
                return video.isPpvSingle()
                    ? getBuyableCode(video, isLoggedIn) : STATUS_FREE;
            case "coming_soon":
                return STATUS_COMING_SOON;
            case "unavailable":
                return STATUS_UNAVAILABLE;
            case "under_age":
                return STATUS_UNDER_AGE;
        }
        // Any unlisted buttonType yields -1, which none of the predicates accept.
        return -1;
    }

    /**
     * Gets the status code for buyable playback.
     *
     * @return a status code, 5 for {@link #STATUS_PPV_PLAY}, else 4 {@link #STATUS_PPV_PURCHASE} for login,
     *         3 for {@link #STATUS_TVOD_PLAY}, otherwise 2, {@link #STATUS_TVOD_PURCHASE}.
     */
    public static int getBuyableCode(Video video, boolean isLoggedIn) {
        // Only the first license's purchased flag is read, and login status chooses the PPV pair
        // over the TVOD pair.
        if (isLoggedIn) {
            return video.status.getLicense(0).purchased
                ? STATUS_PPV_PLAY : STATUS_PPV_PURCHASE;
        } else {
            return video.status.getLicense(0).purchased
                ? STATUS_TVOD_PLAY : STATUS_TVOD_PURCHASE;
        }
    }

    /** Determines if the given video is in one of the restricted status. */
    public static boolean isRestricted(@NonNull Video video) {
        return video.status.isFree() || video.status.isSample() || video.status.isPreview();
    }

    public static class PlaybackFlags {
        @VisibleForTesting
        public boolean isDemoApp() {
            // Demo mode is decided by a missing token, not by a build flag.
            return TokenRequest.isTokenMissing();
        }
    }
}
