/*
 * Defines every key-button state for the video detail screen as a subclass that fixes five
 * drawable resource ids, two titles and an optional meta line, so a view can render any state by
 * reading the shared fields without branching on the type. The companion predicates sort states
 * into groups using plain `is` checks; the groups overlap, for example PlayKeyButton counts both
 * as a purchase and as not playable. Only the two expiring subclasses take arguments, and they use
 * them solely to build the meta text. A new subclass is invisible to every predicate until it is
 * added to the relevant checks by hand.
 */
package app.video.detail

import androidx.annotation.DrawableRes
import app.video.detail.LocalizedText.ResourceText
import com.lanretix.android.raltenia.R

/**
 * Subclasses are ordinary classes, not objects or data classes, so every construction gives a new
 * instance and == compares identity; classify buttons with `is` or the companion predicates, never
 * by equality.
 */
sealed class KeyButton(
    @DrawableRes val largeBackgroundRes: Int,
    @DrawableRes val largeLabelRes: Int,
    @DrawableRes val episodeBackgroundRes: Int,
    @DrawableRes val episodeLabelRes: Int,
    @DrawableRes val recommendedKeyButtonBackgroundRes: Int,
    val largeTitle: LocalizedText,
    val smallTitle: LocalizedText,
    val meta: LocalizedText? = null
) {
    /**
     * Each predicate matches exact subclasses; since the subclasses are final, no subclass
     * inherits another's group membership.
     */
    companion object {

        /**
         * True for both resume states, whether or not an expiry meta line is shown.
         */
        fun isResume(keyButton: KeyButton): Boolean {
            return keyButton is ExpiringResumeKeyButton || keyButton is ResumeKeyButton
        }

        @JvmStatic
        fun isPurchase(keyButton: KeyButton): Boolean {
            // PlayKeyButton also satisfies isNotPlayable, so callers that test both must decide
            // which check comes first.
            return keyButton is PlayKeyButton || keyButton is RentalKeyButton
        }

        /**
         * Matches only UnavailableKeyButton; the HDR, Ultra HD and expired states return false
         * here and are covered by isHdrUnavailable or isNotPlayable.
         */
        fun isUnavailable(keyButton: KeyButton): Boolean {
            return keyButton is UnavailableKeyButton
        }

        @JvmStatic
        fun isPlayable(keyButton: KeyButton): Boolean {
            // Only TransparentPlayKeyButton qualifies; StandardPlayKeyButton, FillKeyButton and
            // the other play-titled states return false even though they show the same title.
            return keyButton is TransparentPlayKeyButton
        }

        fun isHdrUnavailable(keyButton: KeyButton): Boolean {
            // Groups the two format-restricted states, which differ from each other only in their
            // meta text.
            return keyButton is HdrUnavailableKeyButton || keyButton is UltraHdUnavailableKeyButton
        }

        @JvmStatic
        fun isExpirable(keyButton: KeyButton): Boolean {
            // Includes FillPlayKeyButton and ResumeKeyButton, whose meta is always null, alongside
            // the two expiring states that may carry an expiry date.
            return keyButton is FillPlayKeyButton
                    || keyButton is ResumeKeyButton
                    || keyButton is ExpiringPlayKeyButton
                    || keyButton is ExpiringResumeKeyButton
        }

        @JvmStatic
        fun isStandardPlay(keyButton: KeyButton): Boolean {
            // PurchasedPlayKeyButton is grouped here rather than in isPurchase, even though its
            // titles and drawables match PlayKeyButton.
            return keyButton is StandardPlayKeyButton || keyButton is PurchasedPlayKeyButton
        }

        @JvmStatic
        fun isFill(keyButton: KeyButton): Boolean {
            // Returns false for FillPlayKeyButton, PlayFillKeyButton and RentalFillKeyButton,
            // because each is a separate final class.
            return keyButton is FillKeyButton
        }

        @JvmStatic
        fun isRentalFill(keyButton: KeyButton): Boolean {
            return keyButton is RentalFillKeyButton
        }

        @JvmStatic
        fun isPlayFill(keyButton: KeyButton): Boolean {
            return keyButton is PlayFillKeyButton
        }

        @JvmStatic
        fun isNotPlayable(keyButton: KeyButton): Boolean {
            // Covers five states: PlayKeyButton, the expired state and the three unavailable
            // states.
            return keyButton is PlayKeyButton
                    || keyButton is ExpiredKeyButton
                    || keyButton is UnavailableKeyButton
                    || keyButton is HdrUnavailableKeyButton
                    || keyButton is UltraHdUnavailableKeyButton
        }
    }

    /**
     * Uses the unlimited background in all three background slots, whereas the fill variants swap
     * in the playable-fill episode background.
     */
    class PlayKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )

    class RentalKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_rental),
        ResourceText(R.string.action_button_rental)
    )

    class PurchasedPlayKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)

    )

    /**
     * The unavailable, Ultra HD, HDR and expired states share identical drawables and titles and
     * differ only in the meta string naming the reason.
     */
    class UnavailableKeyButton : KeyButton(
        R.drawable.background_action_button_unavailable,
        R.drawable.ic_detail_play_button_disabled,
        R.drawable.episode_key_button_bg_unplayable,
        R.drawable.ic_detail_play_button_white,
        R.drawable.btn_detail_unavailable_episode,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.google_id_content_restricted)
    )

    class RentalFillKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_rental),
        ResourceText(R.string.action_button_rental)
    )

    class PlayFillKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )
    class UltraHdUnavailableKeyButton : KeyButton(
        R.drawable.background_action_button_unavailable,
        R.drawable.ic_detail_play_button_disabled,
        R.drawable.episode_key_button_bg_unplayable,
        R.drawable.ic_detail_play_button_white,
        R.drawable.btn_detail_unavailable_episode,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.ultra_hd_is_not_available)
    )

    class HdrUnavailableKeyButton : KeyButton(
        R.drawable.background_action_button_unavailable,
        R.drawable.ic_detail_play_button_disabled,
        R.drawable.episode_key_button_bg_unplayable,
        R.drawable.ic_detail_play_button_white,
        R.drawable.btn_detail_unavailable_episode,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.hdr_is_not_available)
    )

    class ExpiredKeyButton : KeyButton(
        R.drawable.background_action_button_unavailable,
        R.drawable.ic_detail_play_button_disabled,
        R.drawable.episode_key_button_bg_unplayable,
        R.drawable.ic_detail_play_button_white,
        R.drawable.btn_detail_unavailable_episode,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_is_expired)
    )

    /**
     * Meta is null when isFreePPV is true; otherwise it is the purchase_expired_on text formatted
     * with expiredOn, so passing "X" with false yields that template filled with "X".
     */
    class ExpiringPlayKeyButton(expiredOn: String, isFreePPV: Boolean) : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play),
        if (isFreePPV) null else ResourceText(R.string.purchase_expired_on, expiredOn)
    )

    class FillPlayKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )

    class TransparentPlayKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )

    class StandardPlayKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )

    class FillKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_fill,
        R.drawable.ic_detail_play_button_white,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_play),
        ResourceText(R.string.action_button_play)
    )

    /**
     * The resume states differ from the play states by a transparent episode background and an
     * orange episode icon; the meta rule matches ExpiringPlayKeyButton.
     */
    class ExpiringResumeKeyButton(expiredOn: String, isFreePPV: Boolean) : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_transparent,
        R.drawable.ic_detail_play_button_orange,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_resume),
        ResourceText(R.string.action_button_resume),
        if (isFreePPV) null else ResourceText(R.string.purchase_expired_on, expiredOn)
    )

    class ResumeKeyButton : KeyButton(
        R.drawable.background_action_button_unlimited,
        R.drawable.ic_detail_play_button_white,
        R.drawable.episode_key_button_bg_playable_transparent,
        R.drawable.ic_detail_play_button_orange,
        R.drawable.background_action_button_unlimited,
        ResourceText(R.string.action_button_resume),
        ResourceText(R.string.action_button_resume)
    )
}
