/*
 * Holds one download log record with every field kept as a string, converted in the constructor
 * with String.valueOf; ActionType names the four actions the download logger writes, and
 * getLogName places records in the download log type.
 */
package com.brivalor.video.library.controller.clientlog.download;

import app.cooperation.TSVController;

import playlog.core.LogRecord;

public class DownloadLogEvent extends LogRecord {

    public String position;
    public String videoId;
    public String action;
    public String detail;
    public String startOffset;
    public String endOffset;

    /**
     * The logger passes a part index and part count as startOffset and endOffset.
     */
    public DownloadLogEvent(long position, int videoId, String action, String detail, int startOffset, int endOffset) {
        this.position = String.valueOf(position);
        this.videoId = String.valueOf(videoId);
        this.action = action;
        this.detail = detail;
        this.startOffset = String.valueOf(startOffset);
        this.endOffset = String.valueOf(endOffset);
    }

    @Override
    public String getLogName() {
        return TSVController.LogType.DOWNLOAD.logName;
    }

    public static class ActionType {
        public static String actionBegin = "begin";
        public static String actionPause = "pause";
        public static String actionResume = "resume";
        public static String actionEnd = "end";
    }
}
