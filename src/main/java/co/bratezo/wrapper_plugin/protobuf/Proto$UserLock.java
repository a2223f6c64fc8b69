package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

import proto.config.ConfigListOrBuilder;
import proto.config.MessageTypeSwitchMap;

public final class Proto$UserLock
    extends GeneratedMessageLite<Proto$UserLock, Proto$UserLock.UserLockBuilder>
    implements ConfigListOrBuilder {
    private static final Proto$UserLock DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int MANUFACTURERPRODUCTTYPE_FIELD_NUMBER = 2;
    private static volatile Parser<Proto$UserLock> PARSER;
    private String id_;
    private String manufacturerProductType_;

    static {
        Proto$UserLock defaultInstance = new Proto$UserLock();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Proto$UserLock.class, defaultInstance);
    }

    private Proto$UserLock() {
        String str = "";
        this.id_ = str;
        this.manufacturerProductType_ = str;
    }

    private void clearId() {
        this.id_ = getDefaultInstance().getId();
    }

    private void clearManufacturerProductType() {
        this.manufacturerProductType_ = getDefaultInstance().getManufacturerProductType();
    }

    public static Proto$UserLock getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UserLockBuilder newBuilder() {
        return (UserLockBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$UserLock parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$UserLock parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$UserLock> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setId(String value) {
        value.getClass();
        this.id_ = value;
    }

    private void setIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.id_ = byteString.toStringUtf8();
    }

    private void setManufacturerProductType(String value) {
        value.getClass();
        this.manufacturerProductType_ = value;
    }

    private void setManufacturerProductTypeBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.manufacturerProductType_ = byteString.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$UserLock();
            case NEW_BUILDER:
                return new UserLockBuilder( null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"id_", "manufacturerProductType_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$UserLock> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$UserLock.class) {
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

    public String getId() {
        return this.id_;
    }

    public ByteString getIdBytes() {
        return ByteString.copyFromUtf8(this.id_);
    }

    public String getManufacturerProductType() {
        return this.manufacturerProductType_;
    }

    public ByteString getManufacturerProductTypeBytes() {
        return ByteString.copyFromUtf8(this.manufacturerProductType_);
    }

    public static UserLockBuilder newBuilder(Proto$UserLock prototype) {
        return (UserLockBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$UserLock parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$UserLock parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Proto$UserLock parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$UserLock parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Proto$UserLock parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$UserLock parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static Proto$UserLock parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$UserLock parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$UserLock parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$UserLock parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class UserLockBuilder
        extends GeneratedMessageLite.Builder<Proto$UserLock, UserLockBuilder>
        implements ConfigListOrBuilder {
        public UserLockBuilder() {
            super(Proto$UserLock.DEFAULT_INSTANCE);
        }

        // The argument is ignored; this constructor only delegates to the no-arg one.
        public UserLockBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public UserLockBuilder setId(String value) {
            copyOnWrite();
            ((Proto$UserLock) this.instance).setId(value);
            return this;
        }

        public UserLockBuilder setManufacturerProductType(String value) {
            copyOnWrite();
            ((Proto$UserLock) this.instance).setManufacturerProductType(value);
            return this;
        }
    }
}
