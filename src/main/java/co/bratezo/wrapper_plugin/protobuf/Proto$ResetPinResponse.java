package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$ResetPinResponse extends GeneratedMessageLite<Proto$ResetPinResponse, Proto$ResetPinResponse.ResetPinResponseBuilder> implements MessageLiteOrBuilder {
    private static final Proto$ResetPinResponse DEFAULT_INSTANCE = new Proto$ResetPinResponse();
    public static final int PIN_FIELD_NUMBER = 1;
    private static volatile Parser<Proto$ResetPinResponse> PARSER = null;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    private int bitField0_;
    private String pin_;
    private String timestamp_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$ResetPinResponse.class, DEFAULT_INSTANCE);
    }

    private Proto$ResetPinResponse() {
        this.pin_ = "";
        this.timestamp_ = "";
    }

    private void clearPin() {
        this.pin_ = getDefaultInstance().getPin();
    }

    private void clearTimestamp() {
        this.bitField0_ &= -2;
        this.timestamp_ = getDefaultInstance().getTimestamp();
    }

    public static Proto$ResetPinResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ResetPinResponseBuilder newBuilder() {
        return (ResetPinResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$ResetPinResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$ResetPinResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$ResetPinResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setPin(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.pin_ = value;
    }

    private void setPinBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.pin_ = value.toStringUtf8();
    }

    private void setTimestamp(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.timestamp_ = value;
    }

    private void setTimestampBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.timestamp_ = value.toStringUtf8();
        this.bitField0_ |= 1;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$ResetPinResponse();
            case NEW_BUILDER:
                return new ResetPinResponseBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u1208\0", new Object[]{"bitField0_", "pin_", "timestamp_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$ResetPinResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$ResetPinResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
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

    public String getPin() {
        return this.pin_;
    }

    public ByteString getPinBytes() {
        return ByteString.copyFromUtf8(this.pin_);
    }

    public String getTimestamp() {
        return this.timestamp_;
    }

    public ByteString getTimestampBytes() {
        return ByteString.copyFromUtf8(this.timestamp_);
    }

    public boolean hasTimestamp() {
        return (this.bitField0_ & 1) != 0;
    }

    public static ResetPinResponseBuilder newBuilder(Proto$ResetPinResponse prototype) {
        return (ResetPinResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$ResetPinResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$ResetPinResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Proto$ResetPinResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$ResetPinResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Proto$ResetPinResponse parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static Proto$ResetPinResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Proto$ResetPinResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$ResetPinResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$ResetPinResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$ResetPinResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class ResetPinResponseBuilder extends Builder<Proto$ResetPinResponse, ResetPinResponseBuilder> implements MessageLiteOrBuilder {
        public ResetPinResponseBuilder() {
            super(Proto$ResetPinResponse.DEFAULT_INSTANCE);
        }

        public ResetPinResponseBuilder setPin(String str) {
            copyOnWrite();
            ((Proto$ResetPinResponse) this.instance).setPin(str);
            return this;
        }

        public ResetPinResponseBuilder setTimestamp(String str) {
            copyOnWrite();
            ((Proto$ResetPinResponse) this.instance).setTimestamp(str);
            return this;
        }
    }
}
