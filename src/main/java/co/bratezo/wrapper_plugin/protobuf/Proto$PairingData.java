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

public final class Proto$PairingData extends
        GeneratedMessageLite<Proto$PairingData, Proto$PairingData.PairingDataBuilder> implements
        MessageLiteOrBuilder {
    private static final Proto$PairingData DEFAULT_INSTANCE;

    public static final int LEGACYPAIRINGDATA_FIELD_NUMBER = 2;

    private static volatile Parser<Proto$PairingData> PARSER = null;

    public static final int TYPE_FIELD_NUMBER = 1;

    public static final int V5PAIRINGDATA_FIELD_NUMBER = 3;
    private int bitField0_;
    private Proto$LegacyPairingData legacyPairingData_;
    private String type_ = "";
    private Proto$V5PairingData v5PairingData_;

    public static final class PairingDataBuilder extends
            GeneratedMessageLite.Builder<Proto$PairingData, Proto$PairingData.PairingDataBuilder> implements
            MessageLiteOrBuilder {
        public PairingDataBuilder() {
            super(Proto$PairingData.DEFAULT_INSTANCE);
        }

        /* synthetic */ public PairingDataBuilder(MessageTypeSwitchMap messageTypeSwitchMap) {
            this();
        }

        public Proto$PairingData.PairingDataBuilder setLegacyPairingData2(Proto$LegacyPairingData value) {
            copyOnWrite();
            ((Proto$PairingData) instance).setLegacyPairingData(value);
            return this;
        }

        public PairingDataBuilder setV5PairingData2(Proto$V5PairingData value) {
            copyOnWrite();
            ((Proto$PairingData) instance).setV5PairingData(value);
            return this;
        }
    }

    static {
        Proto$PairingData defaultInstance = new Proto$PairingData();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Proto$PairingData.class, defaultInstance);
    }

    private Proto$PairingData() {
    }

    private void clearLegacyPairingData() {
        this.legacyPairingData_ = null;
        this.bitField0_ &= -2;
    }

    private void clearType() {
        this.type_ = getDefaultInstance().getType();
    }

    private void clearV5PairingData() {
        this.v5PairingData_ = null;
        this.bitField0_ &= -3;
    }

    public static Proto$PairingData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeLegacyPairingData(Proto$LegacyPairingData value) {
        value.getClass();
        Proto$LegacyPairingData legacyPairingData = this.legacyPairingData_;
        if (legacyPairingData == null || legacyPairingData == Proto$LegacyPairingData.getDefaultInstance()) {
            this.legacyPairingData_ = value;
        } else {
            this.legacyPairingData_ = (Proto$LegacyPairingData) ((Proto$LegacyPairingData.Builder) Proto$LegacyPairingData.newBuilder(this.legacyPairingData_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void mergeV5PairingData(Proto$V5PairingData value) {
        value.getClass();
        Proto$V5PairingData v5PairingData = this.v5PairingData_;
        if (v5PairingData == null || v5PairingData == Proto$V5PairingData.getDefaultInstance()) {
            this.v5PairingData_ = value;
        } else {
            this.v5PairingData_ = (Proto$V5PairingData) ((Proto$V5PairingData.V5PairingDataBuilder) Proto$V5PairingData.newBuilder(this.v5PairingData_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    public static Proto$PairingData.PairingDataBuilder newBuilder() {
        return (Proto$PairingData.PairingDataBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$PairingData parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$PairingData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<Proto$PairingData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setLegacyPairingData(Proto$LegacyPairingData value) {
        value.getClass();
        this.legacyPairingData_ = value;
        this.bitField0_ |= 1;
    }

    private void setType(String value) {
        value.getClass();
        this.type_ = value;
    }

    private void setTypeBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.type_ = value.toStringUtf8();
    }

    private void setV5PairingData(Proto$V5PairingData value) {
        value.getClass();
        this.v5PairingData_ = value;
        this.bitField0_ |= 2;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Proto$PairingData();
            case NEW_BUILDER:
                return new Proto$PairingData.PairingDataBuilder((MessageTypeSwitchMap) null);
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001Ȉ\u0002\u1009\u0000\u0003\u1009\u0001", new Object[]{"bitField0_", "type_", "legacyPairingData_", "v5PairingData_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Proto$PairingData> parser = PARSER;
                if (parser == null) {
                    synchronized (Proto$PairingData.class) {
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

    public Proto$LegacyPairingData getLegacyPairingData() {
        Proto$LegacyPairingData legacyPairingData = this.legacyPairingData_;
        return legacyPairingData == null ? Proto$LegacyPairingData.getDefaultInstance() : legacyPairingData;
    }

    public String getType() {
        return this.type_;
    }

    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(this.type_);
    }

    public Proto$V5PairingData getV5PairingData() {
        Proto$V5PairingData v5PairingData = this.v5PairingData_;
        return v5PairingData == null ? Proto$V5PairingData.getDefaultInstance() : v5PairingData;
    }

    public boolean hasLegacyPairingData() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasV5PairingData() {
        return (this.bitField0_ & 2) != 0;
    }

    public static Proto$PairingData.PairingDataBuilder newBuilder(Proto$PairingData prototype) {
        return (Proto$PairingData.PairingDataBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Proto$PairingData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$PairingData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$PairingData parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$PairingData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$PairingData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$PairingData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$PairingData parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$PairingData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$PairingData parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$PairingData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
