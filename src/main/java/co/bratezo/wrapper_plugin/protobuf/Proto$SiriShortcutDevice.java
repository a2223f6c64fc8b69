package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import support.AccessMarker;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$SiriShortcutDevice extends GeneratedMessageLite<Proto$SiriShortcutDevice, Proto$SiriShortcutDevice.SiriShortcutDeviceBuilder> implements MessageLiteOrBuilder {
    public static final int BLUETOOTHDEVICENAME_FIELD_NUMBER = 3;
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int GUESTKEY_FIELD_NUMBER = 5;
    public static final int LOCKNAME_FIELD_NUMBER = 2;
    private static volatile Parser<Proto$SiriShortcutDevice> PARSER = null;
    public static final int PROPERTYNAME_FIELD_NUMBER = 4;
    private static final Proto$SiriShortcutDevice DEFAULT_INSTANCE = new Proto$SiriShortcutDevice();
    private String deviceId_ = "";
    private String lockName_ = "";
    private String bluetoothDeviceName_ = "";
    private String propertyName_ = "";
    private String guestKey_ = "";

    
    public static final class SiriShortcutDeviceBuilder extends Builder<Proto$SiriShortcutDevice, SiriShortcutDeviceBuilder> implements MessageLiteOrBuilder {
        // Used by dynamicMethod when a new builder is requested.
        public SiriShortcutDeviceBuilder(AccessMarker marker) {
            this();
        }

        public SiriShortcutDeviceBuilder() {
            super(Proto$SiriShortcutDevice.DEFAULT_INSTANCE);
        }
    }

    private Proto$SiriShortcutDevice() {
    }

    public String getDeviceId() {
        return this.deviceId_;
    }

    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    private void setDeviceId(String value) {
        value.getClass();
        this.deviceId_ = value;
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    private void setDeviceIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.deviceId_ = value.toStringUtf8();
    }

    public String getLockName() {
        return this.lockName_;
    }

    public ByteString getLockNameBytes() {
        return ByteString.copyFromUtf8(this.lockName_);
    }

    private void setLockName(String value) {
        value.getClass();
        this.lockName_ = value;
    }

    private void clearLockName() {
        this.lockName_ = getDefaultInstance().getLockName();
    }

    private void setLockNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.lockName_ = value.toStringUtf8();
    }

    public String getBluetoothDeviceName() {
        return this.bluetoothDeviceName_;
    }

    public ByteString getBluetoothDeviceNameBytes() {
        return ByteString.copyFromUtf8(this.bluetoothDeviceName_);
    }

    private void setBluetoothDeviceName(String value) {
        value.getClass();
        this.bluetoothDeviceName_ = value;
    }

    private void clearBluetoothDeviceName() {
        this.bluetoothDeviceName_ = getDefaultInstance().getBluetoothDeviceName();
    }

    private void setBluetoothDeviceNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.bluetoothDeviceName_ = value.toStringUtf8();
    }

    public String getPropertyName() {
        return this.propertyName_;
    }

    public ByteString getPropertyNameBytes() {
        return ByteString.copyFromUtf8(this.propertyName_);
    }

    private void setPropertyName(String value) {
        value.getClass();
        this.propertyName_ = value;
    }

    private void clearPropertyName() {
        this.propertyName_ = getDefaultInstance().getPropertyName();
    }

    private void setPropertyNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.propertyName_ = value.toStringUtf8();
    }

    public String getGuestKey() {
        return this.guestKey_;
    }

    public ByteString getGuestKeyBytes() {
        return ByteString.copyFromUtf8(this.guestKey_);
    }

    private void setGuestKey(String value) {
        value.getClass();
        this.guestKey_ = value;
    }

    private void clearGuestKey() {
        this.guestKey_ = getDefaultInstance().getGuestKey();
    }

    private void setGuestKeyBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.guestKey_ = value.toStringUtf8();
    }

    public static Proto$SiriShortcutDevice parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutDevice parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutDevice parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutDevice parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutDevice parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$SiriShortcutDevice parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$SiriShortcutDevice parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutDevice parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$SiriShortcutDevice parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutDevice parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$SiriShortcutDevice parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$SiriShortcutDevice parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Proto$SiriShortcutDevice) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static SiriShortcutDeviceBuilder newBuilder() {
        return (SiriShortcutDeviceBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SiriShortcutDeviceBuilder newBuilder(Proto$SiriShortcutDevice prototype) {
        return (SiriShortcutDeviceBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        MethodToInvoke methodToInvoke = method;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Proto$SiriShortcutDevice();
            case NEW_BUILDER:
                return new SiriShortcutDeviceBuilder(null);
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"deviceId_", "lockName_", "bluetoothDeviceName_", "propertyName_", "guestKey_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$SiriShortcutDevice> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$SiriShortcutDevice.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser defaultInstanceBasedParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            parser = defaultInstanceBasedParser;
                            PARSER = defaultInstanceBasedParser;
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

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$SiriShortcutDevice.class, DEFAULT_INSTANCE);
    }

    public static Proto$SiriShortcutDevice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Proto$SiriShortcutDevice> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
