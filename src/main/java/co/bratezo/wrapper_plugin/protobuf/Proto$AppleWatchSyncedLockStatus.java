package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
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

public final class Proto$AppleWatchSyncedLockStatus extends
        GeneratedMessageLite<Proto$AppleWatchSyncedLockStatus, Proto$AppleWatchSyncedLockStatus.AppleWatchSyncedLockStatusBuilder> implements
        MessageLiteOrBuilder {
    public static final int BLUETOOTHDEVICENAME_FIELD_NUMBER = 3;
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int GUESTKEY_FIELD_NUMBER = 5;
    public static final int LOCKNAME_FIELD_NUMBER = 2;
    private static final Proto$AppleWatchSyncedLockStatus DEFAULT_INSTANCE = new Proto$AppleWatchSyncedLockStatus();
    public static final int PROPERTYNAME_FIELD_NUMBER = 4;
    private static volatile Parser<Proto$AppleWatchSyncedLockStatus> PARSER;
    public static final int SYNCED_FIELD_NUMBER = 6;
    private boolean synced_;
    private String deviceId_ = "";
    private String lockName_ = "";
    private String bluetoothDeviceName_ = "";
    private String propertyName_ = "";
    private String guestKey_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$AppleWatchSyncedLockStatus.class, DEFAULT_INSTANCE);
    }

    private Proto$AppleWatchSyncedLockStatus() {
    }

    private void clearBluetoothDeviceName() {
        this.bluetoothDeviceName_ = getDefaultInstance().getBluetoothDeviceName();
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    private void clearGuestKey() {
        this.guestKey_ = getDefaultInstance().getGuestKey();
    }

    private void clearLockName() {
        this.lockName_ = getDefaultInstance().getLockName();
    }

    private void clearPropertyName() {
        this.propertyName_ = getDefaultInstance().getPropertyName();
    }

    private void clearSynced() {
        this.synced_ = false;
    }

    public static Proto$AppleWatchSyncedLockStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AppleWatchSyncedLockStatusBuilder newBuilder() {
        return (AppleWatchSyncedLockStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$AppleWatchSyncedLockStatus parseDelimitedFrom(InputStream inputStream) throws
            InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(ByteBuffer byteBuffer) throws
            InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<Proto$AppleWatchSyncedLockStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBluetoothDeviceName(String str) {
        str.getClass();
        this.bluetoothDeviceName_ = str;
    }

    private void setBluetoothDeviceNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.bluetoothDeviceName_ = value.toStringUtf8();
    }

    private void setDeviceId(String str) {
        str.getClass();
        this.deviceId_ = str;
    }

    private void setDeviceIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.deviceId_ = value.toStringUtf8();
    }

    private void setGuestKey(String str) {
        str.getClass();
        this.guestKey_ = str;
    }

    private void setGuestKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.guestKey_ = value.toStringUtf8();
    }

    private void setLockName(String str) {
        str.getClass();
        this.lockName_ = str;
    }

    private void setLockNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.lockName_ = value.toStringUtf8();
    }

    private void setPropertyName(String str) {
        str.getClass();
        this.propertyName_ = str;
    }

    private void setPropertyNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.propertyName_ = value.toStringUtf8();
    }

    private void setSynced(boolean z) {
        this.synced_ = z;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$AppleWatchSyncedLockStatus();
            case NEW_BUILDER:
                return new AppleWatchSyncedLockStatusBuilder(null);
            case BUILD_MESSAGE_INFO:
                // Field layout description used by the lite runtime
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0006\0\0\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0007", new
                        Object[]{"deviceId_", "lockName_", "bluetoothDeviceName_", "propertyName_", "guestKey_", "synced_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$AppleWatchSyncedLockStatus> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$AppleWatchSyncedLockStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser<Proto$AppleWatchSyncedLockStatus> newParser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public String getBluetoothDeviceName() {
        return this.bluetoothDeviceName_;
    }

    public ByteString getBluetoothDeviceNameBytes() {
        return ByteString.copyFromUtf8(this.bluetoothDeviceName_);
    }

    public String getDeviceId() {
        return this.deviceId_;
    }

    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    public String getGuestKey() {
        return this.guestKey_;
    }

    public ByteString getGuestKeyBytes() {
        return ByteString.copyFromUtf8(this.guestKey_);
    }

    public String getLockName() {
        return this.lockName_;
    }

    public ByteString getLockNameBytes() {
        return ByteString.copyFromUtf8(this.lockName_);
    }

    public String getPropertyName() {
        return this.propertyName_;
    }

    public ByteString getPropertyNameBytes() {
        return ByteString.copyFromUtf8(this.propertyName_);
    }

    public boolean getSynced() {
        return this.synced_;
    }

    public static AppleWatchSyncedLockStatusBuilder newBuilder(Proto$AppleWatchSyncedLockStatus prototype) {
        return (AppleWatchSyncedLockStatusBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$AppleWatchSyncedLockStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(ByteString byteString)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(InputStream inputStream)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(CodedInputStream codedInputStream)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Proto$AppleWatchSyncedLockStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static final class AppleWatchSyncedLockStatusBuilder extends Builder<Proto$AppleWatchSyncedLockStatus, AppleWatchSyncedLockStatusBuilder>
            implements MessageLiteOrBuilder {
        public AppleWatchSyncedLockStatusBuilder() {
            super(Proto$AppleWatchSyncedLockStatus.DEFAULT_INSTANCE);
        }

        public AppleWatchSyncedLockStatusBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }
    }

}
