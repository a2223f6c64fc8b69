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

public final class Proto$FirmwareDataResponse extends GeneratedMessageLite<Proto$FirmwareDataResponse, Proto$FirmwareDataResponse.FirmwareDataResponseBuilder> implements MessageLiteOrBuilder {
    public static final int BLESDKVERSION_FIELD_NUMBER = 1;
    public static final int BLUETOOTHADVERTISEMENTDATA_FIELD_NUMBER = 3;
    public static final int FIRMWAREVERSION_FIELD_NUMBER = 4;
    private static volatile Parser<Proto$FirmwareDataResponse> PARSER = null;
    public static final int PLATFORM_FIELD_NUMBER = 2;
    private static final Proto$FirmwareDataResponse DEFAULT_INSTANCE = new Proto$FirmwareDataResponse();
    private String bleSdkVersion_ = "";
    private String bluetoothAdvertisementData_ = "";
    private String firmwareVersion_ = "";
    private int platform_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Proto$FirmwareDataResponse.class, DEFAULT_INSTANCE);
    }

    private void clearBleSdkVersion() {
        this.bleSdkVersion_ = getDefaultInstance().getBleSdkVersion();
    }

    private void clearBluetoothAdvertisementData() {
        this.bluetoothAdvertisementData_ = getDefaultInstance().getBluetoothAdvertisementData();
    }

    private void clearFirmwareVersion() {
        this.firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
    }

    private void clearPlatform() {
        this.platform_ = 0;
    }

    public static Proto$FirmwareDataResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FirmwareDataResponseBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$FirmwareDataResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$FirmwareDataResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<Proto$FirmwareDataResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBleSdkVersion(String value) {
        if (value != null) {
            this.bleSdkVersion_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setBleSdkVersionBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.bleSdkVersion_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setBluetoothAdvertisementData(String value) {
        if (value != null) {
            this.bluetoothAdvertisementData_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setBluetoothAdvertisementDataBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.bluetoothAdvertisementData_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setFirmwareVersion(String value) {
        if (value != null) {
            this.firmwareVersion_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setFirmwareVersionBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.firmwareVersion_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setPlatform(int value) {
        this.platform_ = value;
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
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0004\u0003\u0208\u0004\u0208", new Object[]{"bleSdkVersion_", "platform_", "bluetoothAdvertisementData_", "firmwareVersion_"});
            case NEW_MUTABLE_INSTANCE:
                return new Proto$FirmwareDataResponse();
            case NEW_BUILDER:
                return new FirmwareDataResponseBuilder(null);
            case GET_PARSER:
                Parser<Proto$FirmwareDataResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$FirmwareDataResponse.class) {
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

    public String getBleSdkVersion() {
        return this.bleSdkVersion_;
    }

    public ByteString getBleSdkVersionBytes() {
        return ByteString.copyFromUtf8(this.bleSdkVersion_);
    }

    public String getBluetoothAdvertisementData() {
        return this.bluetoothAdvertisementData_;
    }

    public ByteString getBluetoothAdvertisementDataBytes() {
        return ByteString.copyFromUtf8(this.bluetoothAdvertisementData_);
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion_;
    }

    public ByteString getFirmwareVersionBytes() {
        return ByteString.copyFromUtf8(this.firmwareVersion_);
    }

    public int getPlatform() {
        return this.platform_;
    }

    public static FirmwareDataResponseBuilder newBuilder(Proto$FirmwareDataResponse prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$FirmwareDataResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$FirmwareDataResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$FirmwareDataResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$FirmwareDataResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$FirmwareDataResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$FirmwareDataResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$FirmwareDataResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$FirmwareDataResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$FirmwareDataResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$FirmwareDataResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    private Proto$FirmwareDataResponse() {
    }

    public static final class FirmwareDataResponseBuilder extends GeneratedMessageLite.Builder<Proto$FirmwareDataResponse, FirmwareDataResponseBuilder> implements MessageLiteOrBuilder {
        // The marker argument is only used to reach this constructor from dynamicMethod.
        public FirmwareDataResponseBuilder(MessageTypeSwitchMap marker) {
            this();
        }

        public FirmwareDataResponseBuilder() {
            super(Proto$FirmwareDataResponse.DEFAULT_INSTANCE);
        }

        public FirmwareDataResponseBuilder setPlatform2(int i) {
            copyOnWrite();
            ((Proto$FirmwareDataResponse) this.instance).setPlatform(i);
            return this;
        }

        public FirmwareDataResponseBuilder setBleSdkVersion2(String str) {
            copyOnWrite();
            ((Proto$FirmwareDataResponse) this.instance).setBleSdkVersion(str);
            return this;
        }

        public FirmwareDataResponseBuilder setBluetoothAdvertisementData2(String str) {
            copyOnWrite();
            ((Proto$FirmwareDataResponse) this.instance).setBluetoothAdvertisementData(str);
            return this;
        }

        public FirmwareDataResponseBuilder setFirmwareVersion2(String str) {
            copyOnWrite();
            ((Proto$FirmwareDataResponse) this.instance).setFirmwareVersion(str);
            return this;
        }
    }
}
