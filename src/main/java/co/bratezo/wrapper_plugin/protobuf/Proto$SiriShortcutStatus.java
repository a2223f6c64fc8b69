package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import support.AccessMarker;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$SiriShortcutStatus extends GeneratedMessageLite<Proto$SiriShortcutStatus, Proto$SiriShortcutStatus.SiriShortcutStatusBuilder> implements MessageLiteOrBuilder {
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int ISLOCKENABLED_FIELD_NUMBER = 2;
    public static final int ISUNLOCKENABLED_FIELD_NUMBER = 3;
    private static volatile Parser<Proto$SiriShortcutStatus> PARSER;
    private static final Proto$SiriShortcutStatus DEFAULT_INSTANCE = new Proto$SiriShortcutStatus();
    private boolean isLockEnabled_;
    private boolean isUnlockEnabled_;
    private String deviceId_ = "";

    
    public static final class SiriShortcutStatusBuilder extends Builder<Proto$SiriShortcutStatus, SiriShortcutStatusBuilder> implements MessageLiteOrBuilder {
        // Used by dynamicMethod when a new builder is requested.
        public SiriShortcutStatusBuilder(AccessMarker marker) {
            this();
        }

        public SiriShortcutStatusBuilder() {
            super(Proto$SiriShortcutStatus.DEFAULT_INSTANCE);
        }
    }

    private Proto$SiriShortcutStatus() {
    }

    public String getDeviceId() {
        return this.deviceId_;
    }

    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    private void setDeviceId(String value) {
        value.getClass();
        this.deviceId_ = value;
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    private void setDeviceIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.deviceId_ = value.toStringUtf8();
    }

    public boolean getIsLockEnabled() {
        return this.isLockEnabled_;
    }

    private void setIsLockEnabled(boolean value) {
        this.isLockEnabled_ = value;
    }

    private void clearIsLockEnabled() {
        this.isLockEnabled_ = false;
    }

    public boolean getIsUnlockEnabled() {
        return this.isUnlockEnabled_;
    }

    private void setIsUnlockEnabled(boolean value) {
        this.isUnlockEnabled_ = value;
    }

    private void clearIsUnlockEnabled() {
        this.isUnlockEnabled_ = false;
    }

    public static Proto$SiriShortcutStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutStatus parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$SiriShortcutStatus parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$SiriShortcutStatus parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutStatus) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static SiriShortcutStatusBuilder newBuilder() {
        return (SiriShortcutStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SiriShortcutStatusBuilder newBuilder(Proto$SiriShortcutStatus prototype) {
        return (SiriShortcutStatusBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        MethodToInvoke methodToInvoke = method;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$SiriShortcutStatus();
            case NEW_BUILDER:
                return new SiriShortcutStatusBuilder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"deviceId_", "isLockEnabled_", "isUnlockEnabled_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0007\u0003\u0007", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$SiriShortcutStatus> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$SiriShortcutStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser defaultInstanceBasedParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            parser = defaultInstanceBasedParser;
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$SiriShortcutStatus.class, DEFAULT_INSTANCE);
    }

    public static Proto$SiriShortcutStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Proto$SiriShortcutStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
