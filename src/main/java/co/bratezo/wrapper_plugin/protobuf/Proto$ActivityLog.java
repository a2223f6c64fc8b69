package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import proto.config.ProtocolVersion;

/**
 * Protobuf type {@code ActivityLog}
 */
public  final class Proto$ActivityLog extends
    GeneratedMessageLite<Proto$ActivityLog, Proto$ActivityLog.Builder> implements
    MessageLiteOrBuilder {
  private Proto$ActivityLog() {
    uuid_ = "";
    log_ = "";
  }
  public static final int UUID_FIELD_NUMBER = 1;
  private String uuid_;
  /**
   * <code>string uuid = 1;</code>
   * @return The uuid.
   */
  public String getUuid() {
    return uuid_;
  }
  /**
   * <code>string uuid = 1;</code>
   * @return The bytes for uuid.
   */
  public com.google.protobuf.ByteString
      getUuidBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(uuid_);
  }
  /**
   * <code>string uuid = 1;</code>
   * @param value The uuid to set.
   */
  private void setUuid(
      String value) {
    value.getClass();
  uuid_ = value;
  }
  /**
   * <code>string uuid = 1;</code>
   */
  private void clearUuid() {

    uuid_ = getDefaultInstance().getUuid();
  }
  /**
   * <code>string uuid = 1;</code>
   * @param value The bytes for uuid to set.
   */
  private void setUuidBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    uuid_ = value.toStringUtf8();
  }

  public static final int LOG_FIELD_NUMBER = 2;
  private String log_;
  /**
   * <code>string log = 2;</code>
   * @return The log.
   */
  public String getLog() {
    return log_;
  }
  /**
   * <code>string log = 2;</code>
   * @return The bytes for log.
   */
  public com.google.protobuf.ByteString
      getLogBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(log_);
  }
  /**
   * <code>string log = 2;</code>
   * @param value The log to set.
   */
  private void setLog(
      String value) {
    value.getClass();
  log_ = value;
  }
  /**
   * <code>string log = 2;</code>
   */
  private void clearLog() {

    log_ = getDefaultInstance().getLog();
  }
  /**
   * <code>string log = 2;</code>
   * @param value The bytes for log to set.
   */
  private void setLogBytes(
      com.google.protobuf.ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    log_ = value.toStringUtf8();
  }

  public static final int LOGTYPE_FIELD_NUMBER = 3;
  private int logType_;
  /**
   * @return The enum numeric value on the wire for logType.
   */
  public int getLogTypeValue() {
    return logType_;
  }
  /**
   * @return The logType.
   */
  public ProtocolVersion getLogType() {
    ProtocolVersion result = ProtocolVersion.forNumber(logType_);
    return result == null ? ProtocolVersion.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for logType to set.
   */
  private void setLogTypeValue(int value) {
      logType_ = value;
  }
  /**
   * @param value The logType to set.
   */
  private void setLogType(ProtocolVersion value) {
    logType_ = value.getNumber();
    
  }
  private void clearLogType() {
    
    logType_ = 0;
  }

  public static Proto$ActivityLog parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$ActivityLog parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Proto$ActivityLog parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$ActivityLog parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Proto$ActivityLog parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$ActivityLog parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$ActivityLog parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$ActivityLog parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$ActivityLog parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Proto$ActivityLog parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Proto$ActivityLog parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Proto$ActivityLog parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Proto$ActivityLog prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ActivityLog}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Proto$ActivityLog, Builder> implements
      MessageLiteOrBuilder {
    // Construct using co.bratezo.wrapper_plugin.protobuf.Proto$ActivityLog.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string uuid = 1;</code>
     * @param value The uuid to set.
     * @return This builder for chaining.
     */
    public Builder setUuid2(String value) {
      copyOnWrite();
      instance.setUuid(value);
      return this;
    }

    /**
     * <code>string log = 2;</code>
     * @param value The log to set.
     * @return This builder for chaining.
     */
    public Builder setLog2(
        String value) {
      copyOnWrite();
      instance.setLog(value);
      return this;
    }

    /**
     * @param value The logType to set.
     * @return This builder for chaining.
     */
    public Builder setLogType2(ProtocolVersion value) {
      copyOnWrite();
      instance.setLogType(value);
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
        return new Proto$ActivityLog();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "uuid_",
            "log_",
            "logType_",
          };
          String info =
              "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0208\u0003" +
              "\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Proto$ActivityLog> parser = PARSER;
        if (parser == null) {
          synchronized (Proto$ActivityLog.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Proto$ActivityLog>(DEFAULT_INSTANCE);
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


  private static final Proto$ActivityLog DEFAULT_INSTANCE;
  static {
    // New instances are implicitly initialized to their default values, so we need to do nothing.
    Proto$ActivityLog defaultInstance = new Proto$ActivityLog();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Proto$ActivityLog.class, defaultInstance);
  }

  public static Proto$ActivityLog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Proto$ActivityLog> PARSER;

  public static Parser<Proto$ActivityLog> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
