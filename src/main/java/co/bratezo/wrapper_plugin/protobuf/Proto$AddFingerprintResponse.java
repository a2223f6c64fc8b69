package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code AddFingerprintResponse}
 */
public  final class Proto$AddFingerprintResponse extends
    GeneratedMessageLite<
        Proto$AddFingerprintResponse, Proto$AddFingerprintResponse.Builder> implements
    MessageLiteOrBuilder {
  private Proto$AddFingerprintResponse() {
  }
  private int bitField0_;
  public static final int SCANSREMAINING_FIELD_NUMBER = 1;
  private int scansRemaining_;
  /**
   * <code>int32 scansRemaining = 1;</code>
   * @return The scansRemaining.
   */
  public int getScansRemaining() {
    return scansRemaining_;
  }
  /**
   * <code>int32 scansRemaining = 1;</code>
   * @param value The scansRemaining to set.
   */
  private void setScansRemaining(int value) {
    
    scansRemaining_ = value;
  }
  /**
   * <code>int32 scansRemaining = 1;</code>
   */
  private void clearScansRemaining() {
    
    scansRemaining_ = 0;
  }

  public static final int READERROR_FIELD_NUMBER = 2;
  private boolean readError_;
  /**
   * <code>optional bool readError = 2;</code>
   * @return Whether the readError field is set.
   */
  public boolean hasReadError() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional bool readError = 2;</code>
   * @return The readError.
   */
  public boolean getReadError() {
    return readError_;
  }
  /**
   * <code>optional bool readError = 2;</code>
   * @param value The readError to set.
   */
  private void setReadError(boolean value) {
    bitField0_ |= 0x00000001;
    readError_ = value;
  }
  /**
   * <code>optional bool readError = 2;</code>
   */
  private void clearReadError() {
    bitField0_ = (bitField0_ & ~0x00000001);
    readError_ = false;
  }

  public static final int UID_FIELD_NUMBER = 3;
  private int uid_;
  /**
   * <code>optional int32 uid = 3;</code>
   * @return Whether the uid field is set.
   */
  public boolean hasUid() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional int32 uid = 3;</code>
   * @return The uid.
   */
  public int getUid() {
    return uid_;
  }
  /**
   * <code>optional int32 uid = 3;</code>
   * @param value The uid to set.
   */
  private void setUid(int value) {
    bitField0_ |= 0x00000002;
    uid_ = value;
  }
  /**
   * <code>optional int32 uid = 3;</code>
   */
  private void clearUid() {
    bitField0_ = (bitField0_ & ~0x00000002);
    uid_ = 0;
  }

  public static Proto$AddFingerprintResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Proto$AddFingerprintResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Proto$AddFingerprintResponse parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$AddFingerprintResponse parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$AddFingerprintResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$AddFingerprintResponse parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$AddFingerprintResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Proto$AddFingerprintResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code AddFingerprintResponse}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Proto$AddFingerprintResponse, Builder> implements
      MessageLiteOrBuilder {
    // Construct using co.bratezo.wrapper_plugin.protobuf.Proto$AddFingerprintResponse.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>int32 scansRemaining = 1;</code>
     * @param value The scansRemaining to set.
     * @return This builder for chaining.
     */
    public Builder setScansRemaining2(int value) {
      copyOnWrite();
      instance.setScansRemaining(value);
      return this;
    }

    /**
     * <code>optional bool readError = 2;</code>
     * @param value The readError to set.
     * @return This builder for chaining.
     */
    public Builder setReadError2(boolean value) {
      copyOnWrite();
      instance.setReadError(value);
      return this;
    }

    /**
     * <code>optional int32 uid = 3;</code>
     * @param value The uid to set.
     * @return This builder for chaining.
     */
    public Builder setUid2(int value) {
      copyOnWrite();
      instance.setUid(value);
      return this;
    }

  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Proto$AddFingerprintResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "scansRemaining_",
            "readError_",
            "uid_",
          };
          String info =
              "\0\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002" +
              "\u1007\0\u0003\u1004\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Proto$AddFingerprintResponse> parser = PARSER;
        if (parser == null) {
          synchronized (Proto$AddFingerprintResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Proto$AddFingerprintResponse>(DEFAULT_INSTANCE);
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


  private static final Proto$AddFingerprintResponse DEFAULT_INSTANCE;
  static {
    // New instances are implicitly initialized to their default values, so we need to do nothing.
    Proto$AddFingerprintResponse defaultInstance = new Proto$AddFingerprintResponse();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Proto$AddFingerprintResponse.class, defaultInstance);
  }

  public static Proto$AddFingerprintResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Proto$AddFingerprintResponse> PARSER;

  public static Parser<Proto$AddFingerprintResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
