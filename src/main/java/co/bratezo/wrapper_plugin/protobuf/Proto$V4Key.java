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

public final class Proto$V4Key extends GeneratedMessageLite<Proto$V4Key, Proto$V4Key.Builder> implements
        MessageLiteOrBuilder {
    public static final int ADMINPSV4_FIELD_NUMBER = 11;
    public static final int ADMINPS_FIELD_NUMBER = 1;
    public static final int AESKEYSTR_FIELD_NUMBER = 4;
    private static final Proto$V4Key DEFAULT_INSTANCE;
    public static final int GROUPID_FIELD_NUMBER = 6;
    public static final int KEYID_FIELD_NUMBER = 2;
    public static final int LOCKFLAGPOS_FIELD_NUMBER = 13;
    public static final int LOCKKEYV4_FIELD_NUMBER = 12;
    public static final int LOCKKEY_FIELD_NUMBER = 10;
    public static final int LOCKMAC_FIELD_NUMBER = 14;
    public static final int ORGID_FIELD_NUMBER = 5;
    private static volatile Parser<Proto$V4Key> PARSER = null;
    public static final int PROTOCOLTYPE_FIELD_NUMBER = 9;
    public static final int PROTOCOLVERSION_FIELD_NUMBER = 8;
    public static final int ROOMID_FIELD_NUMBER = 3;
    public static final int SCENE_FIELD_NUMBER = 7;
    private int bitField0_;
    private String adminPs_ = "";
    private String keyId_ = "";
    private String roomId_ = "";
    private String aesKeyStr_ = "";
    private String orgId_ = "";
    private String groupId_ = "";
    private String scene_ = "";
    private String protocolVersion_ = "";
    private String protocolType_ = "";
    private String lockKey_ = "";
    private String adminPsV4_ = "";
    private String lockKeyV4_ = "";
    private String lockFlagPos_ = "";
    private String lockMac_ = "";

    static {
        DEFAULT_INSTANCE = new Proto$V4Key();
        GeneratedMessageLite.registerDefaultInstance(Proto$V4Key.class, DEFAULT_INSTANCE);
    }

    private Proto$V4Key() {
    }

    private void clearAdminPs() {
        this.bitField0_ &= -2;
        this.adminPs_ = getDefaultInstance().getAdminPs();
    }

    private void clearAdminPsV4() {
        this.bitField0_ &= -1025;
        this.adminPsV4_ = getDefaultInstance().getAdminPsV4();
    }

    private void clearAesKeyStr() {
        this.bitField0_ &= -9;
        this.aesKeyStr_ = getDefaultInstance().getAesKeyStr();
    }

    private void clearGroupId() {
        this.bitField0_ &= -33;
        this.groupId_ = getDefaultInstance().getGroupId();
    }

    private void clearKeyId() {
        this.bitField0_ &= -3;
        this.keyId_ = getDefaultInstance().getKeyId();
    }

    private void clearLockFlagPos() {
        this.bitField0_ &= -4097;
        this.lockFlagPos_ = getDefaultInstance().getLockFlagPos();
    }

    private void clearLockKey() {
        this.bitField0_ &= -513;
        this.lockKey_ = getDefaultInstance().getLockKey();
    }

    private void clearLockKeyV4() {
        this.bitField0_ &= -2049;
        this.lockKeyV4_ = getDefaultInstance().getLockKeyV4();
    }

    // lockMac has no presence bit
    private void clearLockMac() {
        this.lockMac_ = getDefaultInstance().getLockMac();
    }

    private void clearOrgId() {
        this.bitField0_ &= -17;
        this.orgId_ = getDefaultInstance().getOrgId();
    }

    private void clearProtocolType() {
        this.bitField0_ &= -257;
        this.protocolType_ = getDefaultInstance().getProtocolType();
    }

    private void clearProtocolVersion() {
        this.bitField0_ &= -129;
        this.protocolVersion_ = getDefaultInstance().getProtocolVersion();
    }

    private void clearRoomId() {
        this.bitField0_ &= -5;
        this.roomId_ = getDefaultInstance().getRoomId();
    }

    private void clearScene() {
        this.bitField0_ &= -65;
        this.scene_ = getDefaultInstance().getScene();
    }

    public static Proto$V4Key getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Proto$V4Key prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$V4Key parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$V4Key parseDelimitedFrom(
            InputStream inputStream,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$V4Key parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Proto$V4Key parseFrom(ByteString bytes,
                                        ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Proto$V4Key parseFrom(
            CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$V4Key parseFrom(CodedInputStream input,
                                        ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$V4Key parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$V4Key parseFrom(InputStream inputStream,
                                        ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$V4Key parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Proto$V4Key parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Proto$V4Key parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$V4Key parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<Proto$V4Key> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAdminPs(String str) {
        str.getClass();
        this.bitField0_ |= 1;
        this.adminPs_ = str;
    }

    private void setAdminPsBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.adminPs_ = bytes.toStringUtf8();
        this.bitField0_ |= 1;
    }

    private void setAdminPsV4(String str) {
        str.getClass();
        this.bitField0_ |= 1024;
        this.adminPsV4_ = str;
    }

    private void setAdminPsV4Bytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.adminPsV4_ = bytes.toStringUtf8();
        this.bitField0_ |= 1024;
    }

    private void setAesKeyStr(String str) {
        str.getClass();
        this.bitField0_ |= 8;
        this.aesKeyStr_ = str;
    }

    private void setAesKeyStrBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.aesKeyStr_ = bytes.toStringUtf8();
        this.bitField0_ |= 8;
    }

    private void setGroupId(String str) {
        str.getClass();
        this.bitField0_ |= 32;
        this.groupId_ = str;
    }

    private void setGroupIdBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.groupId_ = bytes.toStringUtf8();
        this.bitField0_ |= 32;
    }

    private void setKeyId(String str) {
        str.getClass();
        this.bitField0_ |= 2;
        this.keyId_ = str;
    }

    private void setKeyIdBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.keyId_ = bytes.toStringUtf8();
        this.bitField0_ |= 2;
    }

    private void setLockFlagPos(String str) {
        str.getClass();
        this.bitField0_ |= 4096;
        this.lockFlagPos_ = str;
    }

    private void setLockFlagPosBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockFlagPos_ = bytes.toStringUtf8();
        this.bitField0_ |= 4096;
    }

    private void setLockKey(String str) {
        str.getClass();
        this.bitField0_ |= 512;
        this.lockKey_ = str;
    }

    private void setLockKeyBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockKey_ = bytes.toStringUtf8();
        this.bitField0_ |= 512;
    }

    private void setLockKeyV4(String str) {
        str.getClass();
        this.bitField0_ |= 2048;
        this.lockKeyV4_ = str;
    }

    private void setLockKeyV4Bytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockKeyV4_ = bytes.toStringUtf8();
        this.bitField0_ |= 2048;
    }

    private void setLockMac(String str) {
        str.getClass();
        this.lockMac_ = str;
    }

    private void setLockMacBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockMac_ = bytes.toStringUtf8();
    }

    private void setOrgId(String str) {
        str.getClass();
        this.bitField0_ |= 16;
        this.orgId_ = str;
    }

    private void setOrgIdBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.orgId_ = bytes.toStringUtf8();
        this.bitField0_ |= 16;
    }

    private void setProtocolType(String str) {
        str.getClass();
        this.bitField0_ |= 256;
        this.protocolType_ = str;
    }

    private void setProtocolTypeBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.protocolType_ = bytes.toStringUtf8();
        this.bitField0_ |= 256;
    }

    private void setProtocolVersion(String str) {
        str.getClass();
        this.bitField0_ |= 128;
        this.protocolVersion_ = str;
    }

    private void setProtocolVersionBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.protocolVersion_ = bytes.toStringUtf8();
        this.bitField0_ |= 128;
    }

    private void setRoomId(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.roomId_ = str;
    }

    private void setRoomIdBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.roomId_ = bytes.toStringUtf8();
        this.bitField0_ |= 4;
    }

    private void setScene(String str) {
        str.getClass();
        this.bitField0_ |= 64;
        this.scene_ = str;
    }

    private void setSceneBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.scene_ = bytes.toStringUtf8();
        this.bitField0_ |= 64;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$V4Key();
            case NEW_BUILDER:
                return new Builder((MessageTypeSwitchMap) null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u000e\0\u0001\u0001\u000e\u000e\0\0\0\u0001\u1208\0\u0002\u1208\u0001\u0003\u1208\u0002\u0004\u1208\u0003\u0005\u1208\u0004\u0006\u1208\u0005\u0007\u1208\u0006\b\u1208\u0007\t\u1208\b\n\u1208\t\u000b\u1208\n\f\u1208\u000b\r\u1208\f\u000e\u0208",
                        new Object[]{"bitField0_", "adminPs_", "keyId_", "roomId_", "aesKeyStr_", "orgId_",
                                "groupId_", "scene_", "protocolVersion_", "protocolType_", "lockKey_", "adminPsV4_",
                                "lockKeyV4_", "lockFlagPos_", "lockMac_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$V4Key> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$V4Key.class) {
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

    public String getAdminPs() {
        return this.adminPs_;
    }

    public ByteString getAdminPsBytes() {
        return ByteString.copyFromUtf8(this.adminPs_);
    }

    public String getAdminPsV4() {
        return this.adminPsV4_;
    }

    public ByteString getAdminPsV4Bytes() {
        return ByteString.copyFromUtf8(this.adminPsV4_);
    }

    public String getAesKeyStr() {
        return this.aesKeyStr_;
    }

    public ByteString getAesKeyStrBytes() {
        return ByteString.copyFromUtf8(this.aesKeyStr_);
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public ByteString getGroupIdBytes() {
        return ByteString.copyFromUtf8(this.groupId_);
    }

    public String getKeyId() {
        return this.keyId_;
    }

    public ByteString getKeyIdBytes() {
        return ByteString.copyFromUtf8(this.keyId_);
    }

    public String getLockFlagPos() {
        return this.lockFlagPos_;
    }

    public ByteString getLockFlagPosBytes() {
        return ByteString.copyFromUtf8(this.lockFlagPos_);
    }

    public String getLockKey() {
        return this.lockKey_;
    }

    public ByteString getLockKeyBytes() {
        return ByteString.copyFromUtf8(this.lockKey_);
    }

    public String getLockKeyV4() {
        return this.lockKeyV4_;
    }

    public ByteString getLockKeyV4Bytes() {
        return ByteString.copyFromUtf8(this.lockKeyV4_);
    }

    public String getLockMac() {
        return this.lockMac_;
    }

    public ByteString getLockMacBytes() {
        return ByteString.copyFromUtf8(this.lockMac_);
    }

    public String getOrgId() {
        return this.orgId_;
    }

    public ByteString getOrgIdBytes() {
        return ByteString.copyFromUtf8(this.orgId_);
    }

    public String getProtocolType() {
        return this.protocolType_;
    }

    public ByteString getProtocolTypeBytes() {
        return ByteString.copyFromUtf8(this.protocolType_);
    }

    public String getProtocolVersion() {
        return this.protocolVersion_;
    }

    public ByteString getProtocolVersionBytes() {
        return ByteString.copyFromUtf8(this.protocolVersion_);
    }

    public String getRoomId() {
        return this.roomId_;
    }

    public ByteString getRoomIdBytes() {
        return ByteString.copyFromUtf8(this.roomId_);
    }

    public String getScene() {
        return this.scene_;
    }

    public ByteString getSceneBytes() {
        return ByteString.copyFromUtf8(this.scene_);
    }

    public boolean hasAdminPs() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasAdminPsV4() {
        return (this.bitField0_ & 1024) != 0;
    }

    public boolean hasAesKeyStr() {
        return (this.bitField0_ & 8) != 0;
    }

    public boolean hasGroupId() {
        return (this.bitField0_ & 32) != 0;
    }

    public boolean hasKeyId() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasLockFlagPos() {
        return (this.bitField0_ & 4096) != 0;
    }

    public boolean hasLockKey() {
        return (this.bitField0_ & 512) != 0;
    }

    public boolean hasLockKeyV4() {
        return (this.bitField0_ & 2048) != 0;
    }

    public boolean hasOrgId() {
        return (this.bitField0_ & 16) != 0;
    }

    public boolean hasProtocolType() {
        return (this.bitField0_ & 256) != 0;
    }

    public boolean hasProtocolVersion() {
        return (this.bitField0_ & 128) != 0;
    }

    public boolean hasRoomId() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasScene() {
        return (this.bitField0_ & 64) != 0;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<Proto$V4Key, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(Proto$V4Key.DEFAULT_INSTANCE);
        }

        public Builder(MessageTypeSwitchMap switchMap) {
            this();
        }
    }
}
