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

public final class Proto$ProviderAccountDetails extends
        GeneratedMessageLite<Proto$ProviderAccountDetails, Proto$ProviderAccountDetails.ProviderAccountDetailsBuilder> implements MessageLiteOrBuilder {
    public static final int EMAIL_FIELD_NUMBER = 3;
    public static final int FIRSTNAME_FIELD_NUMBER = 1;
    public static final int LASTNAME_FIELD_NUMBER = 2;
    private static volatile Parser<Proto$ProviderAccountDetails> PARSER = null;
    public static final int PICTUREURL_FIELD_NUMBER = 4;
    private static final Proto$ProviderAccountDetails DEFAULT_INSTANCE = new Proto$ProviderAccountDetails();
    private String email_;
    private String firstName_;
    private String lastName_;
    private String pictureUrl_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$ProviderAccountDetails.class, DEFAULT_INSTANCE);
    }

    private Proto$ProviderAccountDetails() {
        this.firstName_ = "";
        this.lastName_ = "";
        this.email_ = "";
        this.pictureUrl_ = "";
    }

    private void clearEmail() {
        this.email_ = getDefaultInstance().getEmail();
    }

    private void clearFirstName() {
        this.firstName_ = getDefaultInstance().getFirstName();
    }

    private void clearLastName() {
        this.lastName_ = getDefaultInstance().getLastName();
    }

    private void clearPictureUrl() {
        this.pictureUrl_ = getDefaultInstance().getPictureUrl();
    }

    public static Proto$ProviderAccountDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProviderAccountDetailsBuilder newBuilder() {
        return (ProviderAccountDetailsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$ProviderAccountDetails parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$ProviderAccountDetails parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$ProviderAccountDetails> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEmail(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.email_ = value;
    }

    private void setEmailBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.email_ = value.toStringUtf8();
    }

    private void setFirstName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.firstName_ = value;
    }

    private void setFirstNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.firstName_ = value.toStringUtf8();
    }

    private void setLastName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.lastName_ = value;
    }

    private void setLastNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.lastName_ = value.toStringUtf8();
    }

    private void setPictureUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.pictureUrl_ = value;
    }

    private void setPictureUrlBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.pictureUrl_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$ProviderAccountDetails();
            case NEW_BUILDER:
                return new ProviderAccountDetailsBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208", new Object[]{"firstName_", "lastName_", "email_", "pictureUrl_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$ProviderAccountDetails> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$ProviderAccountDetails.class) {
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

    public String getEmail() {
        return this.email_;
    }

    public ByteString getEmailBytes() {
        return ByteString.copyFromUtf8(this.email_);
    }

    public String getFirstName() {
        return this.firstName_;
    }

    public ByteString getFirstNameBytes() {
        return ByteString.copyFromUtf8(this.firstName_);
    }

    public String getLastName() {
        return this.lastName_;
    }

    public ByteString getLastNameBytes() {
        return ByteString.copyFromUtf8(this.lastName_);
    }

    public String getPictureUrl() {
        return this.pictureUrl_;
    }

    public ByteString getPictureUrlBytes() {
        return ByteString.copyFromUtf8(this.pictureUrl_);
    }

    public static ProviderAccountDetailsBuilder newBuilder(Proto$ProviderAccountDetails prototype) {
        return (ProviderAccountDetailsBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$ProviderAccountDetails parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$ProviderAccountDetails parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Proto$ProviderAccountDetails parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$ProviderAccountDetails parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Proto$ProviderAccountDetails parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static Proto$ProviderAccountDetails parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Proto$ProviderAccountDetails parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$ProviderAccountDetails parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Proto$ProviderAccountDetails parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$ProviderAccountDetails parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class ProviderAccountDetailsBuilder extends Builder<Proto$ProviderAccountDetails, ProviderAccountDetailsBuilder> implements MessageLiteOrBuilder {
        public ProviderAccountDetailsBuilder() {
            super(Proto$ProviderAccountDetails.DEFAULT_INSTANCE);
        }

        public ProviderAccountDetailsBuilder setEmail(String str) {
            copyOnWrite();
            ((Proto$ProviderAccountDetails) this.instance).setEmail(str);
            return this;
        }

        public ProviderAccountDetailsBuilder setFirstName(String str) {
            copyOnWrite();
            ((Proto$ProviderAccountDetails) this.instance).setFirstName(str);
            return this;
        }

        public ProviderAccountDetailsBuilder setLastName(String str) {
            copyOnWrite();
            ((Proto$ProviderAccountDetails) this.instance).setLastName(str);
            return this;
        }

        public ProviderAccountDetailsBuilder setPictureUrl(String str) {
            copyOnWrite();
            ((Proto$ProviderAccountDetails) this.instance).setPictureUrl(str);
            return this;
        }
    }
}
