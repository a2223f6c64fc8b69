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

/**
 * Protobuf type {@code SaveKeyRequest}
 */
public final class Proto$SaveKeyRequest extends
        GeneratedMessageLite<Proto$SaveKeyRequest, Proto$SaveKeyRequest.Builder> implements
        MessageLiteOrBuilder {
    private Proto$SaveKeyRequest() {
        deviceId_ = "";
        bluetoothDeviceName_ = "";
        lockName_ = "";
    }

    private int bitField0_;
    public static final int BLUETOOTHDEVICENAME_FIELD_NUMBER = 2;
    private String bluetoothDeviceName_;
    /**
     * <code>string bluetoothDeviceName = 2;</code>
     * @return The bluetoothDeviceName.
     */
    public String getBluetoothDeviceName() {
        return bluetoothDeviceName_;
    }
    /**
     * <code>string bluetoothDeviceName = 2;</code>
     * @return The bytes for bluetoothDeviceName.
     */
    public ByteString
    getBluetoothDeviceNameBytes() {
        return ByteString.copyFromUtf8(bluetoothDeviceName_);
    }
    /**
     * <code>string bluetoothDeviceName = 2;</code>
     * @param value The bluetoothDeviceName to set.
     */
    private void setBluetoothDeviceName(
            String value) {
        value.getClass();
        bluetoothDeviceName_ = value;
    }
    /**
     * <code>string bluetoothDeviceName = 2;</code>
     */
    private void clearBluetoothDeviceName() {
        bluetoothDeviceName_ = getDefaultInstance().getBluetoothDeviceName();
    }
    /**
     * <code>string bluetoothDeviceName = 2;</code>
     * @param value The bytes for bluetoothDeviceName to set.
     */
    private void setBluetoothDeviceNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        bluetoothDeviceName_ = value.toStringUtf8();
    }

    public static final int DEVICEID_FIELD_NUMBER = 1;
    private String deviceId_;
    /**
     * <code>string deviceId = 1;</code>
     * @return The deviceId.
     */
    public String getDeviceId() {
        return deviceId_;
    }
    /**
     * <code>string deviceId = 1;</code>
     * @return The bytes for deviceId.
     */
    public ByteString
    getDeviceIdBytes() {
        return ByteString.copyFromUtf8(deviceId_);
    }
    /**
     * <code>string deviceId = 1;</code>
     * @param value The deviceId to set.
     */
    private void setDeviceId(
            String value) {
        value.getClass();
        deviceId_ = value;
    }
    /**
     * <code>string deviceId = 1;</code>
     */
    private void clearDeviceId() {
        deviceId_ = getDefaultInstance().getDeviceId();
    }
    /**
     * <code>string deviceId = 1;</code>
     * @param value The bytes for deviceId to set.
     */
    private void setDeviceIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        deviceId_ = value.toStringUtf8();
    }

    public static final int KEY_FIELD_NUMBER = 4;
    private Proto$KeyConfig key_;
    /**
     * <code>KeyConfig key = 4;</code>
     */
    public boolean hasKey() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>KeyConfig key = 4;</code>
     */
    public Proto$KeyConfig getKey() {
        return key_ == null ? Proto$KeyConfig.getDefaultInstance() : key_;
    }
    /**
     * <code>KeyConfig key = 4;</code>
     */
    private void setKey(Proto$KeyConfig value) {
        value.getClass();
        key_ = value;
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>KeyConfig key = 4;</code>
     */
    private void clearKey() {  key_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    /**
     * <code>KeyConfig key = 4;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeKey(Proto$KeyConfig value) {
        value.getClass();
        if (key_ != null &&
                key_ != Proto$KeyConfig.getDefaultInstance()) {
            key_ =
                    Proto$KeyConfig.newBuilder(key_).mergeFrom(value).buildPartial();
        } else {
            key_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    public static final int LOCKNAME_FIELD_NUMBER = 3;
    private String lockName_;
    /**
     * <code>string lockName = 3;</code>
     * @return The lockName.
     */
    public String getLockName() {
        return lockName_;
    }
    /**
     * <code>string lockName = 3;</code>
     * @return The bytes for lockName.
     */
    public ByteString
    getLockNameBytes() {
        return ByteString.copyFromUtf8(lockName_);
    }
    /**
     * <code>string lockName = 3;</code>
     * @param value The lockName to set.
     */
    private void setLockName(
            String value) {
        value.getClass();
        lockName_ = value;
    }
    /**
     * <code>string lockName = 3;</code>
     */
    private void clearLockName() {
        lockName_ = getDefaultInstance().getLockName();
    }
    /**
     * <code>string lockName = 3;</code>
     * @param value The bytes for lockName to set.
     */
    private void setLockNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        lockName_ = value.toStringUtf8();
    }

    public static Proto$SaveKeyRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$SaveKeyRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$SaveKeyRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$SaveKeyRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$SaveKeyRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$SaveKeyRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$SaveKeyRequest parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$SaveKeyRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Proto$SaveKeyRequest parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$SaveKeyRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Proto$SaveKeyRequest parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$SaveKeyRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Proto$SaveKeyRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code SaveKeyRequest}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Proto$SaveKeyRequest, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Proto$SaveKeyRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "deviceId_",
                        "bluetoothDeviceName_",
                        "lockName_",
                        "key_",
                };
                String info =
                        "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0208\u0004\u1009\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Proto$SaveKeyRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$SaveKeyRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Proto$SaveKeyRequest>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Proto$SaveKeyRequest DEFAULT_INSTANCE;
    static {
        Proto$SaveKeyRequest defaultInstance = new Proto$SaveKeyRequest();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Proto$SaveKeyRequest.class, defaultInstance);
    }

    public static Proto$SaveKeyRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Proto$SaveKeyRequest> PARSER;

    public static Parser<Proto$SaveKeyRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
