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

public final class Proto$LegacyPairingData extends GeneratedMessageLite<Proto$LegacyPairingData, Proto$LegacyPairingData.Builder> implements MessageLiteOrBuilder {
    public static final int ADMINKEYBOARDPASSWORD_FIELD_NUMBER = 9;
    public static final int ADMINPASSWORD_FIELD_NUMBER = 4;
    public static final int AESKEYSTR_FIELD_NUMBER = 8;
    public static final int BATTERYLEVEL_FIELD_NUMBER = 16;
    private static final Proto$LegacyPairingData DEFAULT_INSTANCE;
    public static final int FIRMWAREREVISION_FIELD_NUMBER = 12;
    public static final int HARDWAREREVISION_FIELD_NUMBER = 11;
    public static final int LEGACYADMINPASSWORD_FIELD_NUMBER = 14;
    public static final int LEGACYUNLOCKKEY_FIELD_NUMBER = 15;
    public static final int LOCKDATA_FIELD_NUMBER = 17;
    public static final int LOCKFLAGPOS_FIELD_NUMBER = 13;
    public static final int LOCKMAC_FIELD_NUMBER = 2;
    public static final int LOCKNAME_FIELD_NUMBER = 1;
    public static final int LOCKVERSIONSTRING_FIELD_NUMBER = 3;
    public static final int MODELNUMBER_FIELD_NUMBER = 10;
    private static volatile Parser<Proto$LegacyPairingData> PARSER = null;
    public static final int PWDINFO_FIELD_NUMBER = 6;
    public static final int TIMESTAMP_FIELD_NUMBER = 7;
    public static final int UNLOCKKEY_FIELD_NUMBER = 5;
    private int batteryLevel_;
    // Presence bits: 1 = modelNumber, 2 = hardwareRevision, 4 = firmwareRevision
    private int bitField0_;
    private long timestamp_;
    private String lockName_ = "";
    private String lockMac_ = "";
    private String lockVersionString_ = "";
    private String adminPassword_ = "";
    private String unlockKey_ = "";
    private String pwdInfo_ = "";
    private String aesKeyStr_ = "";
    private String adminKeyboardPassword_ = "";
    private String modelNumber_ = "";
    private String hardwareRevision_ = "";
    private String firmwareRevision_ = "";
    private String lockFlagPos_ = "";
    private String legacyAdminPassword_ = "";
    private String legacyUnlockKey_ = "";
    private String lockData_ = "";

    private Proto$LegacyPairingData() {
    }

    public String getLockName() {
        return this.lockName_;
    }

    public ByteString getLockNameBytes() {
        return ByteString.copyFromUtf8(this.lockName_);
    }

    private void setLockName(String str) {
        str.getClass();
        this.lockName_ = str;
    }

    private void clearLockName() {
        this.lockName_ = getDefaultInstance().getLockName();
    }

    private void setLockNameBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockName_ = bytes.toStringUtf8();
    }

    public String getLockMac() {
        return this.lockMac_;
    }

    public ByteString getLockMacBytes() {
        return ByteString.copyFromUtf8(this.lockMac_);
    }

    private void setLockMac(String str) {
        str.getClass();
        this.lockMac_ = str;
    }

    private void clearLockMac() {
        this.lockMac_ = getDefaultInstance().getLockMac();
    }

    private void setLockMacBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockMac_ = bytes.toStringUtf8();
    }

    public String getLockVersionString() {
        return this.lockVersionString_;
    }

    public ByteString getLockVersionStringBytes() {
        return ByteString.copyFromUtf8(this.lockVersionString_);
    }

    private void setLockVersionString(String str) {
        str.getClass();
        this.lockVersionString_ = str;
    }

    private void clearLockVersionString() {
        this.lockVersionString_ = getDefaultInstance().getLockVersionString();
    }

    private void setLockVersionStringBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockVersionString_ = bytes.toStringUtf8();
    }

    public String getAdminPassword() {
        return this.adminPassword_;
    }

    public ByteString getAdminPasswordBytes() {
        return ByteString.copyFromUtf8(this.adminPassword_);
    }

    private void setAdminPassword(String str) {
        str.getClass();
        this.adminPassword_ = str;
    }

    private void clearAdminPassword() {
        this.adminPassword_ = getDefaultInstance().getAdminPassword();
    }

    private void setAdminPasswordBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.adminPassword_ = bytes.toStringUtf8();
    }

    public String getUnlockKey() {
        return this.unlockKey_;
    }

    public ByteString getUnlockKeyBytes() {
        return ByteString.copyFromUtf8(this.unlockKey_);
    }

    private void setUnlockKey(String str) {
        str.getClass();
        this.unlockKey_ = str;
    }

    private void clearUnlockKey() {
        this.unlockKey_ = getDefaultInstance().getUnlockKey();
    }

    private void setUnlockKeyBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.unlockKey_ = bytes.toStringUtf8();
    }

    public String getPwdInfo() {
        return this.pwdInfo_;
    }

    public ByteString getPwdInfoBytes() {
        return ByteString.copyFromUtf8(this.pwdInfo_);
    }

    private void setPwdInfo(String str) {
        str.getClass();
        this.pwdInfo_ = str;
    }

    private void clearPwdInfo() {
        this.pwdInfo_ = getDefaultInstance().getPwdInfo();
    }

    private void setPwdInfoBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.pwdInfo_ = bytes.toStringUtf8();
    }

    public long getTimestamp() {
        return this.timestamp_;
    }

    private void setTimestamp(long value) {
        this.timestamp_ = value;
    }

    private void clearTimestamp() {
        this.timestamp_ = 0;
    }

    public String getAesKeyStr() {
        return this.aesKeyStr_;
    }

    public ByteString getAesKeyStrBytes() {
        return ByteString.copyFromUtf8(this.aesKeyStr_);
    }

    private void setAesKeyStr(String str) {
        str.getClass();
        this.aesKeyStr_ = str;
    }

    private void clearAesKeyStr() {
        this.aesKeyStr_ = getDefaultInstance().getAesKeyStr();
    }

    private void setAesKeyStrBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.aesKeyStr_ = bytes.toStringUtf8();
    }

    public String getAdminKeyboardPassword() {
        return this.adminKeyboardPassword_;
    }

    public ByteString getAdminKeyboardPasswordBytes() {
        return ByteString.copyFromUtf8(this.adminKeyboardPassword_);
    }

    private void setAdminKeyboardPassword(String str) {
        str.getClass();
        this.adminKeyboardPassword_ = str;
    }

    private void clearAdminKeyboardPassword() {
        this.adminKeyboardPassword_ = getDefaultInstance().getAdminKeyboardPassword();
    }

    private void setAdminKeyboardPasswordBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.adminKeyboardPassword_ = bytes.toStringUtf8();
    }

    public String getModelNumber() {
        return this.modelNumber_;
    }

    public ByteString getModelNumberBytes() {
        return ByteString.copyFromUtf8(this.modelNumber_);
    }

    private void setModelNumber(String str) {
        str.getClass();
        this.bitField0_ |= 1;
        this.modelNumber_ = str;
    }

    private void clearModelNumber() {
        this.bitField0_ &= -2;
        this.modelNumber_ = getDefaultInstance().getModelNumber();
    }

    private void setModelNumberBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.modelNumber_ = bytes.toStringUtf8();
        this.bitField0_ |= 1;
    }

    public boolean hasModelNumber() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getHardwareRevision() {
        return this.hardwareRevision_;
    }

    public ByteString getHardwareRevisionBytes() {
        return ByteString.copyFromUtf8(this.hardwareRevision_);
    }

    private void setHardwareRevision(String str) {
        str.getClass();
        this.bitField0_ |= 2;
        this.hardwareRevision_ = str;
    }

    private void clearHardwareRevision() {
        this.bitField0_ &= -3;
        this.hardwareRevision_ = getDefaultInstance().getHardwareRevision();
    }

    private void setHardwareRevisionBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.hardwareRevision_ = bytes.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public boolean hasHardwareRevision() {
        return (this.bitField0_ & 2) != 0;
    }

    public String getFirmwareRevision() {
        return this.firmwareRevision_;
    }

    public ByteString getFirmwareRevisionBytes() {
        return ByteString.copyFromUtf8(this.firmwareRevision_);
    }

    private void setFirmwareRevision(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.firmwareRevision_ = str;
    }

    private void clearFirmwareRevision() {
        this.bitField0_ &= -5;
        this.firmwareRevision_ = getDefaultInstance().getFirmwareRevision();
    }

    private void setFirmwareRevisionBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.firmwareRevision_ = bytes.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasFirmwareRevision() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getLockFlagPos() {
        return this.lockFlagPos_;
    }

    public ByteString getLockFlagPosBytes() {
        return ByteString.copyFromUtf8(this.lockFlagPos_);
    }

    private void setLockFlagPos(String str) {
        str.getClass();
        this.lockFlagPos_ = str;
    }

    private void clearLockFlagPos() {
        this.lockFlagPos_ = getDefaultInstance().getLockFlagPos();
    }

    private void setLockFlagPosBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockFlagPos_ = bytes.toStringUtf8();
    }

    public String getLegacyAdminPassword() {
        return this.legacyAdminPassword_;
    }

    public ByteString getLegacyAdminPasswordBytes() {
        return ByteString.copyFromUtf8(this.legacyAdminPassword_);
    }

    private void setLegacyAdminPassword(String str) {
        str.getClass();
        this.legacyAdminPassword_ = str;
    }

    private void clearLegacyAdminPassword() {
        this.legacyAdminPassword_ = getDefaultInstance().getLegacyAdminPassword();
    }

    private void setLegacyAdminPasswordBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.legacyAdminPassword_ = bytes.toStringUtf8();
    }

    public String getLegacyUnlockKey() {
        return this.legacyUnlockKey_;
    }

    public ByteString getLegacyUnlockKeyBytes() {
        return ByteString.copyFromUtf8(this.legacyUnlockKey_);
    }

    private void setLegacyUnlockKey(String str) {
        str.getClass();
        this.legacyUnlockKey_ = str;
    }

    private void clearLegacyUnlockKey() {
        this.legacyUnlockKey_ = getDefaultInstance().getLegacyUnlockKey();
    }

    private void setLegacyUnlockKeyBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.legacyUnlockKey_ = bytes.toStringUtf8();
    }

    public int getBatteryLevel() {
        return this.batteryLevel_;
    }

    private void setBatteryLevel(int i) {
        this.batteryLevel_ = i;
    }

    private void clearBatteryLevel() {
        this.batteryLevel_ = 0;
    }

    public String getLockData() {
        return this.lockData_;
    }

    public ByteString getLockDataBytes() {
        return ByteString.copyFromUtf8(this.lockData_);
    }

    private void setLockData(String str) {
        str.getClass();
        this.lockData_ = str;
    }

    private void clearLockData() {
        this.lockData_ = getDefaultInstance().getLockData();
    }

    private void setLockDataBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.lockData_ = bytes.toStringUtf8();
    }

    public static Proto$LegacyPairingData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Proto$LegacyPairingData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Proto$LegacyPairingData parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Proto$LegacyPairingData parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Proto$LegacyPairingData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$LegacyPairingData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$LegacyPairingData parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$LegacyPairingData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$LegacyPairingData parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$LegacyPairingData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$LegacyPairingData parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$LegacyPairingData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Proto$LegacyPairingData prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$LegacyPairingData();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                // Encoded field layout read by the protobuf runtime; the object list follows the field order
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0011\0\u0001\u0001\u0011\u0011\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0002\b\u0208\t\u0208\n\u1208\0\u000b\u1208\u0001\f\u1208\u0002\r\u0208\u000e\u0208\u000f\u0208\u0010\u0004\u0011\u0208", new Object[]{"bitField0_", "lockName_", "lockMac_", "lockVersionString_", "adminPassword_", "unlockKey_", "pwdInfo_", "timestamp_", "aesKeyStr_", "adminKeyboardPassword_", "modelNumber_", "hardwareRevision_", "firmwareRevision_", "lockFlagPos_", "legacyAdminPassword_", "legacyUnlockKey_", "batteryLevel_", "lockData_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$LegacyPairingData> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$LegacyPairingData.class) {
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

    static {
        Proto$LegacyPairingData proto$LegacyPairingData = new Proto$LegacyPairingData();
        DEFAULT_INSTANCE = proto$LegacyPairingData;
        GeneratedMessageLite.registerDefaultInstance(Proto$LegacyPairingData.class, proto$LegacyPairingData);
    }

    public static Proto$LegacyPairingData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Proto$LegacyPairingData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Proto$LegacyPairingData, Builder> implements MessageLiteOrBuilder {
        public Builder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public Builder() {
            super(Proto$LegacyPairingData.DEFAULT_INSTANCE);
        }

        public Builder setLockName2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLockName(str);
            return this;
        }

        public Builder setLockMac2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLockMac(str);
            return this;
        }

        public Builder setLockVersionString2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLockVersionString(str);
            return this;
        }

        public Builder setAdminPassword2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setAdminPassword(str);
            return this;
        }

        public Builder setUnlockKey2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setUnlockKey(str);
            return this;
        }

        public Builder setPwdInfo2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setPwdInfo(str);
            return this;
        }

        public Builder setTimestamp2(long value) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setTimestamp(value);
            return this;
        }

        public Builder setAesKeyStr2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setAesKeyStr(str);
            return this;
        }

        public Builder setAdminKeyboardPassword2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setAdminKeyboardPassword(str);
            return this;
        }

        public Builder setModelNumber2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setModelNumber(str);
            return this;
        }

        public Builder setHardwareRevision2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setHardwareRevision(str);
            return this;
        }

        public Builder setFirmwareRevision2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setFirmwareRevision(str);
            return this;
        }

        public Builder setLockFlagPos2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLockFlagPos(str);
            return this;
        }

        public Builder setLegacyAdminPassword2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLegacyAdminPassword(str);
            return this;
        }

        public Builder setLegacyUnlockKey2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLegacyUnlockKey(str);
            return this;
        }

        public Builder setBatteryLevel2(int i) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setBatteryLevel(i);
            return this;
        }

        public Builder setLockData2(String str) {
            copyOnWrite();
            ((Proto$LegacyPairingData) this.instance).setLockData(str);
            return this;
        }
    }
}
