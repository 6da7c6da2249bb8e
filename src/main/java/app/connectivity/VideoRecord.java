package app.connectivity;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class VideoRecord extends
        GeneratedMessageLite<VideoRecord, VideoRecord.VideoRecordBuilder> implements
        MessageLiteOrBuilder {
    private VideoRecord() {
    }

    private int action_;
    private int bitField0_;

    public RecordAction getAction() {
        RecordAction result = RecordAction.forNumber(action_);
        return result == null ? RecordAction.UNRECOGNIZED : result;
    }

    private int videoId_;

    public int getVideoId() {
        return videoId_;
    }

    private static volatile Parser<VideoRecord> PARSER;

    public static VideoRecord getDefault() {
        return DEFAULT_INSTANCE;
    }

    private static final VideoRecord DEFAULT_INSTANCE;

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new VideoRecord();
            }
            case NEW_BUILDER: {
                return new VideoRecordBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "videoId_",
                        "action_",
                };
                String info =
                        "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004" +
                                "\u0002\u100c\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<VideoRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (VideoRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<VideoRecord>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static final class VideoRecordBuilder extends
            GeneratedMessageLite.Builder<
                    VideoRecord, VideoRecordBuilder> implements
            MessageLiteOrBuilder {
        private VideoRecordBuilder() {
            super(DEFAULT_INSTANCE);
        }

        public VideoRecordBuilder setAction(RecordAction value) {
            copyOnWrite();
            applyAction(instance, value);
            return this;
        }

        public VideoRecordBuilder setVideoId(int value) {
            copyOnWrite();
            applyVideoId(instance, value);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new VideoRecord();
        GeneratedMessageLite.registerDefaultInstance(
                VideoRecord.class, DEFAULT_INSTANCE);
    }

    public static VideoRecordBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void applyAction(VideoRecord record, RecordAction a) {
        record.setAction(a);
    }

    private void setAction(RecordAction value) {
        action_ = value.getNumber();
        bitField0_ |= 0b00000001;
    }

    public static void applyVideoId(VideoRecord record, int videoId) {
        record.setVideoId(videoId);
    }

    private void setVideoId(int videoId) {
        videoId_ = videoId;
    }

}
