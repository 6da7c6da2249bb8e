/*
 * Turns playback events into text log records and keeps a timer that can save an end-action record
 * for the current position. logEvent builds a PlaybackTrackEvent through the factory and passes it
 * to writeRecord. The class overrides appendPayload, isUploadRequired and onBeforeWrite of the
 * PlayLogWriter base. The optional positionProvider is shared by the timer's data source and
 * onBeforeWrite, so it must be set before events are written if their actions are to drive the
 * timer.
 */
package app.player.clientlog

import android.content.Context
import app.util.UserAgentUtils
import playlog.core.PlayLogWriter

class PlayLogCreator(
        context: Context?,
        listener: PlayLogWriter.LogListener?,
        private val playLogInfoBuilder: PlaybackEventFactory
) : PlayLogWriter<PlaybackTrackEvent>(context, listener) {

    interface PositionProvider {
        suspend fun getPosition(): Long
    }

    var positionProvider: PositionProvider? = null

    /**
     * When the timer asks for data, it gets an end-action record with an empty sub-action at the
     * provider's current position, or trackTime -1 when no provider is set.
     */
    private val autoSaveTimer: AutoSaveTimer = AutoSaveTimer(object : AutoSaveTimer.SaveDataSource {
        override suspend fun fetchSaveData(): String {
            val defaultEvent = playLogInfoBuilder.createEvent(
                trackTime = positionProvider?.getPosition() ?: -1L,
                action = PlaybackTrackEvent.ActionNames.endAction,
                subAction = ""
            )
            return buildRecord(defaultEvent, true)
        }
    })

    /**
     * Live events leave out trackTime, isTrailer, priceId and subscriptionPlanId, and a null
     * sessionId is left out too. For example, a non-live event with a session gives 12 fields, and
     * a live event without one gives 7.
     */
    override fun appendPayload(playLogInfo: PlaybackTrackEvent, stringBuilder: StringBuilder): String {
        stringBuilder.append(indentField(networkType))
        stringBuilder.append(indentField(UserAgentUtils.getUserAgent()))

        sessionId?.let {
            stringBuilder.append(indentField(it))
        }
        if (!playLogInfo.isLiveVideo) {
            stringBuilder.append(indentField(playLogInfo.trackTime))
        }
        stringBuilder.append(indentField(playLogInfo.videoId))
        stringBuilder.append(indentField(playLogInfo.action))
        stringBuilder.append(indentField(playLogInfo.subAction))

        if (!playLogInfo.isLiveVideo) {
            stringBuilder.append(indentField(playLogInfo.isTrailer))
        }
        stringBuilder.append(indentField(playLogInfo.playType))
        stringBuilder.append(indentField(playLogInfo.playMode))

        if (!playLogInfo.isLiveVideo) {
            stringBuilder.append(indentField(playLogInfo.priceId))
            stringBuilder.append(indentField(playLogInfo.subscriptionPlanId))
        }

        return stringBuilder.toString()
    }

    /**
     * Only end-action events report that an upload is needed.
     */
    override fun isUploadRequired(playLogInfo: PlaybackTrackEvent) = when(playLogInfo.action) {
        PlaybackTrackEvent.ActionNames.endAction -> true
        else -> false
    }

    override fun onBeforeWrite(playLogInfo: PlaybackTrackEvent) {
        // The auto-save timer is only driven while a position provider is set
        if (positionProvider == null) return

        // A begin action restarts the timer, an end action cancels it, and any other action clears
        // the saved data.
        when (playLogInfo.action) {
            PlaybackTrackEvent.ActionNames.beginAction -> autoSaveTimer.restart()
            PlaybackTrackEvent.ActionNames.endAction -> autoSaveTimer.cancelTimer()
            else -> autoSaveTimer.clearSavedData()
        }
    }

    /**
     * Unlike onBeforeWrite, these two do not check positionProvider.
     */
    fun startAutoSave() = autoSaveTimer.restart()

    fun stopAutoSave() = autoSaveTimer.cancelTimer()

    fun logEvent(time: Long, action: String, subAction: String) {
        // Events carrying the skip sub-action are not written
        if (subAction.isNotEmpty() && subAction == PlaybackTrackEvent.ActionNames.skipLogAction) {
            return
        }
        writeRecord(playLogInfoBuilder.createEvent(time, action, subAction))
    }
}
