/*
 * Turns one playback action into a LogRecord whose fields are all strings, and picks its log from
 * the live flag. The nested objects hold the action, source and player name strings that callers
 * pass in. Their getters read the current var values, so reassigning a var changes what the
 * matching getter returns.
 */
package app.player.clientlog

import app.cooperation.TSVController
import playlog.core.LogRecord

class PlaybackTrackEvent(trackTime: Long, videoID: Int, action: String, subAction: String,
                         isTrailer: Boolean, playType: String, playMode: String, priceId: Int,
                         subscriptionPlanId: Int, isLiveVideo: Boolean) : LogRecord() {

    var trackTime: String
    var videoId: String
    var isTrailer: String
    var action: String
    var subAction: String
    var playType: String
    var playMode: String
    var priceId: String
    var subscriptionPlanId: String
    val isLiveVideo: Boolean

    init {
        this.trackTime = trackTime.toString()
        this.videoId = videoID.toString()
        this.isTrailer = if (isTrailer) "1" else "0"
        this.action = action
        this.subAction = subAction
        this.playType = playType
        this.playMode = playMode
        // A zero id is logged as an empty string rather than "0", so 0 gives "" and 42 gives "42".
        // subscriptionPlanId follows the same rule.
        this.priceId = if (priceId == 0) "" else priceId.toString()
        this.subscriptionPlanId = if (subscriptionPlanId == 0) "" else subscriptionPlanId.toString()
        this.isLiveVideo = isLiveVideo
    }

    /**
     * Some values repeat: both user-action reasons are "user_action" and both network-issue
     * reasons are "network_issue". networkIssueName returns the end-reason variant.
     */
    object ActionNames {
        var beginAction = "begin"
        var startAction = "start"
        var seekFromAction = "seek_from"
        var seekToAction = "seek_to"
        var pauseAction = "pause"
        var userActionPauseReason = "user_action"
        var systemInterruptAction = "system_interrupt"
        var networkIssuePauseReason = "network_issue"
        var resumeAction = "resume"
        var stopAction = "stop"
        var videoEndedAction = "video_ended"
        var userActionEndReason = "user_action"
        var networkIssueEndReason = "network_issue"
        var systemErrorAction = "system_error"
        var drmErrorAction = "drm_error"
        var malformedContentAction = "malformed_content"
        var notSupportMirroringAction = "not_support_mirroring"
        var endAction = "end"
        var skipLogAction = "skip_log"
        val videoEndedName: String
            get() {
                return videoEndedAction
            }
        val networkIssueName: String
            get() {
                return networkIssueEndReason
            }
        val drmErrorName: String
            get() {
                return drmErrorAction
            }
        val malformedContentName: String
            get() {
                return malformedContentAction
            }
        val notSupportMirroringName: String
            get() {
                return notSupportMirroringAction
            }
    }

    object SourceNames {
        var localSource = "local"
        var connectPlaySource = "connect_play"
        val localName: String
            get() {
                return localSource
            }
    }


    object PlayerNames {
        var hawkeyePlayer = "hawkeye"
        var visualOnPlayer = "visual_on"
        var exoPlayer = "ExoPlayer"
        var stbPlayer = "stb"
        var buddyboxPlayer = "buddybox"
        var chromecastPlayer = "chromecast"
        var auhikariPlayer = "auhikari"
        val exoPlayerName: String
            get() {
                return exoPlayer
            }
    }


    /**
     * Fixed once at construction from the isLiveVideo flag: true selects the LIVEPLAYBACK log
     * type's name and false selects PLAYBACK.
     */
    override val logName: String = if (isLiveVideo) {
        TSVController.LogType.LIVEPLAYBACK.logName
    } else {
        TSVController.LogType.PLAYBACK.logName
    }
}
