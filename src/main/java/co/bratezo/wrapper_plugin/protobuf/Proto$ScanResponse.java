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
 * Protobuf type {@code ScanResponse}
 */
public final class Proto$ScanResponse extends
        GeneratedMessageLite<Proto$ScanResponse, Proto$ScanResponse.Builder> implements
        MessageLiteOrBuilder {
    private Proto$ScanResponse() {
        bluetoothDeviceName_ = "";
        macAddress_ = "";
    }

    private int bitField0_;
    public static final int BLUETOOTHDEVICENAME_FIELD_NUMBER = 1;
    private String bluetoothDeviceName_;
    /**
     * <code>string bluetoothDeviceName = 1;</code>
     * @return The bluetoothDeviceName.
     */
    public String getBluetoothDeviceName() {
        return bluetoothDeviceName_;
    }
    /**
     * <code>string bluetoothDeviceName = 1;</code>
     * @return The bytes for bluetoothDeviceName.
     */
    public ByteString
    getBluetoothDeviceNameBytes() {
        return ByteString.copyFromUtf8(bluetoothDeviceName_);
    }
    /**
     * <code>string bluetoothDeviceName = 1;</code>
     * @param value The bluetoothDeviceName to set.
     */
    private void setBluetoothDeviceName(
            String value) {
        value.getClass();
        bluetoothDeviceName_ = value;
    }
    /**
     * <code>string bluetoothDeviceName = 1;</code>
     */
    private void clearBluetoothDeviceName() {
        bluetoothDeviceName_ = getDefaultInstance().getBluetoothDeviceName();
    }
    /**
     * <code>string bluetoothDeviceName = 1;</code>
     * @param value The bytes for bluetoothDeviceName to set.
     */
    private void setBluetoothDeviceNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        bluetoothDeviceName_ = value.toStringUtf8();
    }

    public static final int ISTOUCHED_FIELD_NUMBER = 3;
    private boolean isTouched_;
    /**
     * <code>optional bool isTouched = 3;</code>
     * @return Whether the isTouched field is set.
     */
    public boolean hasIsTouched() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional bool isTouched = 3;</code>
     * @return The isTouched.
     */
    public boolean getIsTouched() {
        return isTouched_;
    }
    /**
     * <code>optional bool isTouched = 3;</code>
     * @param value The isTouched to set.
     */
    private void setIsTouched(boolean value) {
        bitField0_ |= 0x00000001;
        isTouched_ = value;
    }
    /**
     * <code>optional bool isTouched = 3;</code>
     */
    private void clearIsTouched() {
        bitField0_ = (bitField0_ & ~0x00000001);
        isTouched_ = false;
    }

    public static final int MACADDRESS_FIELD_NUMBER = 2;
    private String macAddress_;
    /**
     * <code>string macAddress = 2;</code>
     * @return The macAddress.
     */
    public String getMacAddress() {
        return macAddress_;
    }
    /**
     * <code>string macAddress = 2;</code>
     * @return The bytes for macAddress.
     */
    public ByteString
    getMacAddressBytes() {
        return ByteString.copyFromUtf8(macAddress_);
    }
    /**
     * <code>string macAddress = 2;</code>
     * @param value The macAddress to set.
     */
    private void setMacAddress(
            String value) {
        value.getClass();
        macAddress_ = value;
    }
    /**
     * <code>string macAddress = 2;</code>
     */
    private void clearMacAddress() {
        macAddress_ = getDefaultInstance().getMacAddress();
    }
    /**
     * <code>string macAddress = 2;</code>
     * @param value The bytes for macAddress to set.
     */
    private void setMacAddressBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        macAddress_ = value.toStringUtf8();
    }

    public static final int PAIREDSTATUS_FIELD_NUMBER = 4;
    private boolean pairedStatus_;
    /**
     * <code>optional bool pairedStatus = 4;</code>
     * @return Whether the pairedStatus field is set.
     */
    public boolean hasPairedStatus() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional bool pairedStatus = 4;</code>
     * @return The pairedStatus.
     */
    public boolean getPairedStatus() {
        return pairedStatus_;
    }
    /**
     * <code>optional bool pairedStatus = 4;</code>
     * @param value The pairedStatus to set.
     */
    private void setPairedStatus(boolean value) {
        bitField0_ |= 0x00000002;
        pairedStatus_ = value;
    }
    /**
     * <code>optional bool pairedStatus = 4;</code>
     */
    private void clearPairedStatus() {
        bitField0_ = (bitField0_ & ~0x00000002);
        pairedStatus_ = false;
    }

    public static final int RSSI_FIELD_NUMBER = 5;
    private int rssi_;
    /**
     * <code>optional int32 rssi = 5;</code>
     * @return Whether the rssi field is set.
     */
    public boolean hasRssi() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional int32 rssi = 5;</code>
     * @return The rssi.
     */
    public int getRssi() {
        return rssi_;
    }
    /**
     * <code>optional int32 rssi = 5;</code>
     * @param value The rssi to set.
     */
    private void setRssi(int value) {
        bitField0_ |= 0x00000004;
        rssi_ = value;
    }
    /**
     * <code>optional int32 rssi = 5;</code>
     */
    private void clearRssi() {
        bitField0_ = (bitField0_ & ~0x00000004);
        rssi_ = 0;
    }

    public static Proto$ScanResponse parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$ScanResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$ScanResponse parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$ScanResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$ScanResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Proto$ScanResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Proto$ScanResponse parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$ScanResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Proto$ScanResponse parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$ScanResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Proto$ScanResponse parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Proto$ScanResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Proto$ScanResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ScanResponse}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Proto$ScanResponse, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string bluetoothDeviceName = 1;</code>
         * @param value The bluetoothDeviceName to set.
         * @return This builder for chaining.
         */
        public Builder setBluetoothDeviceName(
                String value) {
            copyOnWrite();
            ((Proto$ScanResponse) instance).setBluetoothDeviceName(value);
            return this;
        }

        /**
         * <code>optional bool isTouched = 3;</code>
         * @param value The isTouched to set.
         * @return This builder for chaining.
         */
        public Builder setIsTouched(boolean value) {
            copyOnWrite();
            ((Proto$ScanResponse) instance).setIsTouched(value);
            return this;
        }

        /**
         * <code>string macAddress = 2;</code>
         * @param value The macAddress to set.
         * @return This builder for chaining.
         */
        public Builder setMacAddress(
                String value) {
            copyOnWrite();
            ((Proto$ScanResponse) instance).setMacAddress(value);
            return this;
        }

        /**
         * <code>optional bool pairedStatus = 4;</code>
         * @param value The pairedStatus to set.
         * @return This builder for chaining.
         */
        public Builder setPairedStatus(boolean value) {
            copyOnWrite();
            ((Proto$ScanResponse) instance).setPairedStatus(value);
            return this;
        }

        /**
         * <code>optional int32 rssi = 5;</code>
         * @param value The rssi to set.
         * @return This builder for chaining.
         */
        public Builder setRssi(int value) {
            copyOnWrite();
            ((Proto$ScanResponse) instance).setRssi(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Proto$ScanResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "bluetoothDeviceName_",
                        "macAddress_",
                        "isTouched_",
                        "pairedStatus_",
                        "rssi_",
                };
                String info =
                        "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u1007\u0000\u0004\u1007\u0001\u0005\u1004\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Proto$ScanResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$ScanResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Proto$ScanResponse>(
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


    private static final Proto$ScanResponse DEFAULT_INSTANCE;
    static {
        Proto$ScanResponse defaultInstance = new Proto$ScanResponse();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Proto$ScanResponse.class, defaultInstance);
    }

    public static Proto$ScanResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Proto$ScanResponse> PARSER;

    public static Parser<Proto$ScanResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
