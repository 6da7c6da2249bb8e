package app.connectivity;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.util.List;

public final class VideoRecordList extends
        GeneratedMessageLite<VideoRecordList, VideoRecordList.VideoRecordListBuilder> implements
        MessageLiteOrBuilder {
    private static final VideoRecordList DEFAULT_INSTANCE;
    private static volatile Parser<VideoRecordList> PARSER;

    private VideoRecordList() {
        records_ = emptyProtobufList();
    }

    private Internal.ProtobufList<VideoRecord> records_;

    public List<VideoRecord> getRecordsList() {
        return records_;
    }

    public static VideoRecordList getDefault() {
        return DEFAULT_INSTANCE;
    }

    public static VideoRecordList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static VideoRecordList parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new VideoRecordList();
            }
            case NEW_BUILDER: {
                return new VideoRecordListBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects =
                        new Object[]{
                                "records_",
                                VideoRecord.class,
                        };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<VideoRecordList> parser = PARSER;
                if (parser == null) {
                    synchronized (VideoRecordList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<VideoRecordList>(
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

    public static final class VideoRecordListBuilder extends
            GeneratedMessageLite.Builder<
                    VideoRecordList, VideoRecordListBuilder> implements
            MessageLiteOrBuilder {
        private VideoRecordListBuilder() {
            super(DEFAULT_INSTANCE);
        }

        public VideoRecordListBuilder addAllRecords(Iterable<? extends VideoRecord> records) {
            copyOnWrite();
            addAllTo(instance, records);
            return this;
        }

        public VideoRecordListBuilder clearRecords() {
            copyOnWrite();
            clearOf(instance);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new VideoRecordList();
        GeneratedMessageLite.registerDefaultInstance(
                VideoRecordList.class, DEFAULT_INSTANCE);
    }

    public static void addAllTo(VideoRecordList list, Iterable records) {
        list.addAllRecords(records);
    }

    private void addAllRecords(Iterable<? extends VideoRecord> values) {
        ensureRecordsIsMutable();
        AbstractMessageLite.addAll(
                values, records_);
    }

    public static void clearOf(VideoRecordList list) {
        list.clearRecords();
    }

    private void clearRecords() {
        records_ = emptyProtobufList();
    }

    private void ensureRecordsIsMutable() {
        Internal.ProtobufList<VideoRecord> tmp = records_;
        if (!tmp.isModifiable()) {
            records_ =
                    mutableCopy(tmp);
        }
    }
}
