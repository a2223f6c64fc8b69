package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;

import proto.config.MessageTypeSwitchMap;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$AirBnbNotification extends
        GeneratedMessageLite<Proto$AirBnbNotification, Proto$AirBnbNotification.AirBnbNotificationBuilder> implements
        MessageLiteOrBuilder {
    public static final int PIN_FIELD_NUMBER = 2;
    public static final int WELCOME_FIELD_NUMBER = 1;
    private static final Proto$AirBnbNotification DEFAULT_INSTANCE = new Proto$AirBnbNotification();
    private static volatile Parser<Proto$AirBnbNotification> PARSER;
    private boolean pin_;
    private boolean welcome_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$AirBnbNotification.class, DEFAULT_INSTANCE);
    }

    private Proto$AirBnbNotification() {
    }

    private void clearPin() {
        this.pin_ = false;
    }

    private void clearWelcome() {
        this.welcome_ = false;
    }

    public static Proto$AirBnbNotification getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AirBnbNotificationBuilder newBuilder() {
        return (AirBnbNotificationBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$AirBnbNotification parseDelimitedFrom(InputStream inputStream) throws
            InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$AirBnbNotification parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$AirBnbNotification> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setPin(boolean z) {
        this.pin_ = z;
    }

    private void setWelcome(boolean z) {
        this.welcome_ = z;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$AirBnbNotification();
            case NEW_BUILDER:
                return new AirBnbNotificationBuilder(null);
            case BUILD_MESSAGE_INFO:
                // Field layout description used by the lite runtime
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0007\u0002\u0007", new
                        Object[]{"welcome_", "pin_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$AirBnbNotification> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$AirBnbNotification.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser<Proto$AirBnbNotification> newParser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = newParser;
                            parser = newParser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getPin() {
        return this.pin_;
    }

    public boolean getWelcome() {
        return this.welcome_;
    }

    public static AirBnbNotificationBuilder newBuilder(Proto$AirBnbNotification prototype) {
        return (AirBnbNotificationBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$AirBnbNotification parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$AirBnbNotification parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Proto$AirBnbNotification parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$AirBnbNotification parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static Proto$AirBnbNotification parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Proto$AirBnbNotification parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Proto$AirBnbNotification parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$AirBnbNotification parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$AirBnbNotification parseFrom(CodedInputStream codedInputStream)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$AirBnbNotification parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static final class AirBnbNotificationBuilder extends Builder<Proto$AirBnbNotification, AirBnbNotificationBuilder>
            implements MessageLiteOrBuilder {
        public AirBnbNotificationBuilder() {
            super(Proto$AirBnbNotification.DEFAULT_INSTANCE);
        }

        public AirBnbNotificationBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public AirBnbNotificationBuilder setPin2(boolean z) {
            copyOnWrite();
            ((Proto$AirBnbNotification) this.instance).setPin(z);
            return this;
        }

        public AirBnbNotificationBuilder setWelcome2(boolean z) {
            copyOnWrite();
            ((Proto$AirBnbNotification) this.instance).setWelcome(z);
            return this;
        }
    }

}
