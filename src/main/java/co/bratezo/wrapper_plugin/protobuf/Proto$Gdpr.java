package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import proto.config.MessageTypeSwitchMap;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$Gdpr extends GeneratedMessageLite<Proto$Gdpr, Proto$Gdpr.GdprBuilder> implements MessageLiteOrBuilder {
    public static final int AGREETAT_FIELD_NUMBER = 1;
    private static volatile Parser<Proto$Gdpr> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 2;
    private static final Proto$Gdpr DEFAULT_INSTANCE = new Proto$Gdpr();
    private String agreetAt_ = "";
    private String version_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$Gdpr.class, DEFAULT_INSTANCE);
    }

    private void clearAgreetAt() {
        this.agreetAt_ = getDefaultInstance().getAgreetAt();
    }

    private void clearVersion() {
        this.version_ = getDefaultInstance().getVersion();
    }

    public static Proto$Gdpr getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GdprBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$Gdpr parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$Gdpr parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<Proto$Gdpr> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAgreetAt(String value) {
        if (value != null) {
            this.agreetAt_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setAgreetAtBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.agreetAt_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setVersion(String value) {
        if (value != null) {
            this.version_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setVersionBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.version_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208", new Object[]{"agreetAt_", "version_"});
            case NEW_MUTABLE_INSTANCE:
                return new Proto$Gdpr();
            case NEW_BUILDER:
                return new GdprBuilder(null);
            case GET_PARSER:
                Parser<Proto$Gdpr> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$Gdpr.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getAgreetAt() {
        return this.agreetAt_;
    }

    public ByteString getAgreetAtBytes() {
        return ByteString.copyFromUtf8(this.agreetAt_);
    }

    public String getVersion() {
        return this.version_;
    }

    public ByteString getVersionBytes() {
        return ByteString.copyFromUtf8(this.version_);
    }

    public static GdprBuilder newBuilder(Proto$Gdpr prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$Gdpr parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$Gdpr parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$Gdpr parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$Gdpr parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$Gdpr parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$Gdpr parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$Gdpr parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$Gdpr parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$Gdpr parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$Gdpr parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    private Proto$Gdpr() {
    }

    public static final class GdprBuilder extends GeneratedMessageLite.Builder<Proto$Gdpr, GdprBuilder> implements MessageLiteOrBuilder {
        // The marker argument is only used to reach this constructor from dynamicMethod.
        public GdprBuilder(MessageTypeSwitchMap marker) {
            this();
        }

        public GdprBuilder() {
            super(Proto$Gdpr.DEFAULT_INSTANCE);
        }

        public GdprBuilder setAgreetAt2(String str) {
            copyOnWrite();
            ((Proto$Gdpr) this.instance).setAgreetAt(str);
            return this;
        }

        public GdprBuilder setVersion2(String str) {
            copyOnWrite();
            ((Proto$Gdpr) this.instance).setVersion(str);
            return this;
        }
    }
}
