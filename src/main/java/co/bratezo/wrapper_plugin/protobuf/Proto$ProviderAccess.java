package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import proto.config.MessageTypeSwitchMap;
import proto.config.ScanConfigOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$ProviderAccess extends
        GeneratedMessageLite<Proto$ProviderAccess, Proto$ProviderAccess.ProviderAccessBuilder> implements
        ScanConfigOrBuilder {
    public static final int ACCOUNT_FIELD_NUMBER = 4;
    public static final int CHANNEL_FIELD_NUMBER = 3;
    private static final Proto$ProviderAccess DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 1;

    private static volatile Parser<Proto$ProviderAccess> PARSER = null;

    public static final int USERID_FIELD_NUMBER = 2;
    private Proto$ProviderAccountDetails account_;
    private int bitField0_;
    private String channel_ = "";
    private String id_ = "";
    private String userId_ = "";

    public static final class ProviderAccessBuilder extends
            GeneratedMessageLite.Builder<Proto$ProviderAccess, Proto$ProviderAccess.ProviderAccessBuilder> implements
            ScanConfigOrBuilder {
        public ProviderAccessBuilder() {
            super(Proto$ProviderAccess.DEFAULT_INSTANCE);
        }

        /* synthetic */ public ProviderAccessBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public Proto$ProviderAccess.ProviderAccessBuilder setAccount2(Proto$ProviderAccountDetails value) {
            copyOnWrite();
            ((Proto$ProviderAccess) instance).setAccount(value);
            return this;
        }

        public Proto$ProviderAccess.ProviderAccessBuilder setChannel2(String value) {
            copyOnWrite();
            ((Proto$ProviderAccess) instance).setChannel(value);
            return this;
        }

        public Proto$ProviderAccess.ProviderAccessBuilder setId2(String value) {
            copyOnWrite();
            ((Proto$ProviderAccess) instance).setId(value);
            return this;
        }

        public Proto$ProviderAccess.ProviderAccessBuilder setUserId2(String value) {
            copyOnWrite();
            ((Proto$ProviderAccess) instance).setUserId(value);
            return this;
        }
    }

    static {
        Proto$ProviderAccess defaultInstance = new Proto$ProviderAccess();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Proto$ProviderAccess.class, defaultInstance);
    }

    private Proto$ProviderAccess() {
    }

    private void clearAccount() {
        this.account_ = null;
        this.bitField0_ &= -2;
    }

    private void clearChannel() {
        this.channel_ = getDefaultInstance().getChannel();
    }

    private void clearId() {
        this.id_ = getDefaultInstance().getId();
    }

    private void clearUserId() {
        this.userId_ = getDefaultInstance().getUserId();
    }

    public static Proto$ProviderAccess getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeAccount(Proto$ProviderAccountDetails value) {
        value.getClass();
        Proto$ProviderAccountDetails account = this.account_;
        if (account == null || account == Proto$ProviderAccountDetails.getDefaultInstance()) {
            this.account_ = value;
        } else {
            this.account_ = (Proto$ProviderAccountDetails) ((Proto$ProviderAccountDetails.ProviderAccountDetailsBuilder) Proto$ProviderAccountDetails.newBuilder(this.account_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static Proto$ProviderAccess.ProviderAccessBuilder newBuilder() {
        return (Proto$ProviderAccess.ProviderAccessBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$ProviderAccess parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$ProviderAccess parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<Proto$ProviderAccess> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAccount(Proto$ProviderAccountDetails value) {
        value.getClass();
        this.account_ = value;
        this.bitField0_ |= 1;
    }

    private void setChannel(String value) {
        value.getClass();
        this.channel_ = value;
    }

    private void setChannelBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.channel_ = value.toStringUtf8();
    }

    private void setId(String value) {
        value.getClass();
        this.id_ = value;
    }

    private void setIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.id_ = value.toStringUtf8();
    }

    private void setUserId(String value) {
        value.getClass();
        this.userId_ = value;
    }

    private void setUserIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.userId_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Proto$ProviderAccess();
            case NEW_BUILDER:
                return new Proto$ProviderAccess.ProviderAccessBuilder((MessageTypeSwitchMap) null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004\u1009\u0000", new Object[]{"bitField0_", "id_", "userId_", "channel_", "account_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$ProviderAccess> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$ProviderAccess.class) {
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

    public Proto$ProviderAccountDetails getAccount() {
        Proto$ProviderAccountDetails account = this.account_;
        return account == null ? Proto$ProviderAccountDetails.getDefaultInstance() : account;
    }

    public String getChannel() {
        return this.channel_;
    }

    public ByteString getChannelBytes() {
        return ByteString.copyFromUtf8(this.channel_);
    }

    public String getId() {
        return this.id_;
    }

    public ByteString getIdBytes() {
        return ByteString.copyFromUtf8(this.id_);
    }

    public String getUserId() {
        return this.userId_;
    }

    public ByteString getUserIdBytes() {
        return ByteString.copyFromUtf8(this.userId_);
    }

    public boolean hasAccount() {
        return (this.bitField0_ & 1) != 0;
    }

    public static Proto$ProviderAccess.ProviderAccessBuilder newBuilder(Proto$ProviderAccess prototype) {
        return (Proto$ProviderAccess.ProviderAccessBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$ProviderAccess parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$ProviderAccess parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$ProviderAccess parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$ProviderAccess parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$ProviderAccess parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$ProviderAccess parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$ProviderAccess parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$ProviderAccess parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$ProviderAccess parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$ProviderAccess parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
