package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

import proto.config.MessageTypeSwitchMap;

public final class Proto$UserNotification
    extends GeneratedMessageLite<Proto$UserNotification, Proto$UserNotification.UserNotificationBuilder>
    implements MessageLiteOrBuilder {
    public static final int AIRBNB_FIELD_NUMBER = 2;
    private static final Proto$UserNotification DEFAULT_INSTANCE;
    public static final int EKEY_FIELD_NUMBER = 1;
    private static volatile Parser<Proto$UserNotification> PARSER;
    private Proto$AirBnbNotification airBnb_;
    private int bitField0_;
    private Proto$EKeyNotification ekey_;

    static {
        Proto$UserNotification defaultInstance = new Proto$UserNotification();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Proto$UserNotification.class, defaultInstance);
    }

    private Proto$UserNotification() {
    }

    private void clearAirBnb() {
        this.airBnb_ = null;
        this.bitField0_ &= -3;
    }

    private void clearEkey() {
        this.ekey_ = null;
        this.bitField0_ &= -2;
    }

    public static Proto$UserNotification getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeAirBnb(Proto$AirBnbNotification value) {
        value.getClass();
        Proto$AirBnbNotification current = this.airBnb_;
        if (current == null || current == Proto$AirBnbNotification.getDefaultInstance()) {
            this.airBnb_ = value;
        } else {
            this.airBnb_ = (Proto$AirBnbNotification) ((Proto$AirBnbNotification.AirBnbNotificationBuilder) Proto$AirBnbNotification.newBuilder(this.airBnb_).mergeFrom(value)).build();
        }
        this.bitField0_ |= 2;
    }

    private void mergeEkey(Proto$EKeyNotification value) {
        value.getClass();
        Proto$EKeyNotification current = this.ekey_;
        if (current == null || current == Proto$EKeyNotification.getDefaultInstance()) {
            this.ekey_ = value;
        } else {
            this.ekey_ = (Proto$EKeyNotification) ((Proto$EKeyNotification.EKeyNotificationBuilder) Proto$EKeyNotification.newBuilder(this.ekey_).mergeFrom(value)).build();
        }
        this.bitField0_ |= 1;
    }

    public static UserNotificationBuilder newBuilder() {
        return (UserNotificationBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$UserNotification parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$UserNotification parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$UserNotification> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAirBnb(Proto$AirBnbNotification value) {
        value.getClass();
        this.airBnb_ = value;
        this.bitField0_ |= 2;
    }

    private void setEkey(Proto$EKeyNotification value) {
        value.getClass();
        this.ekey_ = value;
        this.bitField0_ |= 1;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$UserNotification();
            case NEW_BUILDER:
                return new UserNotificationBuilder( null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "ekey_", "airBnb_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u1009\0\u0002\u1009\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$UserNotification> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$UserNotification.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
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

    public Proto$AirBnbNotification getAirBnb() {
        Proto$AirBnbNotification airBnb = this.airBnb_;
        return airBnb == null ? Proto$AirBnbNotification.getDefaultInstance() : airBnb;
    }

    public Proto$EKeyNotification getEkey() {
        Proto$EKeyNotification ekey = this.ekey_;
        return ekey == null ? Proto$EKeyNotification.getDefaultInstance() : ekey;
    }

    public boolean hasAirBnb() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasEkey() {
        return (this.bitField0_ & 1) != 0;
    }

    public static UserNotificationBuilder newBuilder(Proto$UserNotification prototype) {
        return (UserNotificationBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$UserNotification parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$UserNotification parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Proto$UserNotification parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$UserNotification parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Proto$UserNotification parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$UserNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static Proto$UserNotification parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$UserNotification parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$UserNotification parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$UserNotification parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class UserNotificationBuilder
        extends GeneratedMessageLite.Builder<Proto$UserNotification, UserNotificationBuilder>
        implements MessageLiteOrBuilder {
        public UserNotificationBuilder() {
            super(Proto$UserNotification.DEFAULT_INSTANCE);
        }

        // The argument is ignored; this constructor only delegates to the no-arg one.
        public UserNotificationBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public UserNotificationBuilder setAirBnb(Proto$AirBnbNotification value) {
            copyOnWrite();
            ((Proto$UserNotification) this.instance).setAirBnb(value);
            return this;
        }

        public UserNotificationBuilder setEkey(Proto$EKeyNotification value) {
            copyOnWrite();
            ((Proto$UserNotification) this.instance).setEkey(value);
            return this;
        }
    }
}
