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

public final class Proto$EKeyNotification extends GeneratedMessageLite<Proto$EKeyNotification, Proto$EKeyNotification.EKeyNotificationBuilder> implements MessageLiteOrBuilder {

 private Proto$EKeyNotification() {
 }

 public static final int CLAIM_FIELD_NUMBER = 1;
 private boolean claim_;
 public boolean getClaim() {
 return claim_;
 }
 private void setClaim(boolean value) {
 claim_ = value;
 }
 private void clearClaim() {
 claim_ = false;
 }

 public static final int UNLOCK_FIELD_NUMBER = 2;
 private boolean unlock_;
 public boolean getUnlock() {
 return unlock_;
 }
 private void setUnlock(boolean value) {
 unlock_ = value;
 }
 private void clearUnlock() {
 unlock_ = false;
 }

 public static Proto$EKeyNotification parseFrom(
 ByteBuffer data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$EKeyNotification parseFrom(
 ByteBuffer data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$EKeyNotification parseFrom(
 ByteString data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$EKeyNotification parseFrom(
 ByteString data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$EKeyNotification parseFrom(byte[] data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$EKeyNotification parseFrom(
 byte[] data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$EKeyNotification parseFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$EKeyNotification parseFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$EKeyNotification parseDelimitedFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$EKeyNotification parseDelimitedFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$EKeyNotification parseFrom(
 CodedInputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$EKeyNotification parseFrom(
 CodedInputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }

 public static EKeyNotificationBuilder newBuilder() {
 return DEFAULT_INSTANCE.createBuilder();
 }
 public static EKeyNotificationBuilder newBuilder(Proto$EKeyNotification prototype) {
 return DEFAULT_INSTANCE.createBuilder(prototype);
 }

 public static final class EKeyNotificationBuilder extends
 GeneratedMessageLite.Builder<
 Proto$EKeyNotification, EKeyNotificationBuilder> implements
 MessageLiteOrBuilder {
 // Construct using Proto$EKeyNotification.newBuilder()
 public EKeyNotificationBuilder() {
 super(DEFAULT_INSTANCE);
 }


 /**
 * <code>bool claim = 1;</code>
 * @return This builder for chaining.
 */
 public EKeyNotificationBuilder setClaim2(boolean value) {
 copyOnWrite();
 ((Proto$EKeyNotification) instance).setClaim(value);
 return this;
 }

 /**
 * <code>bool unlock = 2;</code>
 * @return This builder for chaining.
 */
 public EKeyNotificationBuilder setUnlock2(boolean value) {
 copyOnWrite();
 ((Proto$EKeyNotification) instance).setUnlock(value);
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
 return new Proto$EKeyNotification();
 }
 case NEW_BUILDER: {
 return new EKeyNotificationBuilder();
 }
 case BUILD_MESSAGE_INFO: {
 Object[] objects =
 new Object[] {
"claim_",
 "unlock_",
 };
 String info =
 "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0007\u0002\u0007";
 return newMessageInfo(DEFAULT_INSTANCE, info, objects);
 }
 case GET_DEFAULT_INSTANCE: {
 return DEFAULT_INSTANCE;
 }
 case GET_PARSER: {
 Parser<Proto$EKeyNotification> parser = PARSER;
 if (parser == null) {
 synchronized (Proto$EKeyNotification.class) {
 parser = PARSER;
 if (parser == null) {
 parser =
 new DefaultInstanceBasedParser<Proto$EKeyNotification>(DEFAULT_INSTANCE);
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

 private static final Proto$EKeyNotification DEFAULT_INSTANCE;
 static {
 DEFAULT_INSTANCE = new Proto$EKeyNotification();
 GeneratedMessageLite.registerDefaultInstance(
 Proto$EKeyNotification.class, DEFAULT_INSTANCE);
 }

 public static Proto$EKeyNotification getDefaultInstance() {
 return DEFAULT_INSTANCE;
 }

 private static volatile Parser<Proto$EKeyNotification> PARSER;

 public static Parser<Proto$EKeyNotification> parser() {
 return DEFAULT_INSTANCE.getParserForType();
 }
}
