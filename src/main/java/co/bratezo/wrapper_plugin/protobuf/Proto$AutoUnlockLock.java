package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto$AutoUnlockLock extends GeneratedMessageLite<Proto$AutoUnlockLock, Proto$AutoUnlockLock.LockBuilder> implements MessageLiteOrBuilder {
 public static final int BLUETOOTHDEVICENAME_FIELD_NUMBER = 1;
 private String bluetoothDeviceName_ = "";
 public static final int DEVICEID_FIELD_NUMBER = 2;
 private String deviceId_ = "";

 private Proto$AutoUnlockLock() {
 }

 public String getBluetoothDeviceName() {
 return this.bluetoothDeviceName_;
 }
 public ByteString
 getBluetoothDeviceNameBytes() {
 return ByteString.copyFromUtf8(this.bluetoothDeviceName_);
 }
 private void setBluetoothDeviceName(
 String value) {
 value.getClass();

 this.bluetoothDeviceName_ = value;
 }
 private void setBluetoothDeviceNameBytes(
 ByteString value) {
 AbstractMessageLite.checkByteStringIsUtf8(value);
 this.bluetoothDeviceName_ = value.toStringUtf8();
 }

 private void clearBluetoothDeviceName() {

 this.bluetoothDeviceName_ = getDefaultInstance().getBluetoothDeviceName();
 }

 public String getDeviceId() {
 return this.deviceId_;
 }
 public ByteString
 getDeviceIdBytes() {
 return ByteString.copyFromUtf8(this.deviceId_);
 }
 private void setDeviceId(
 String value) {
 value.getClass();

 this.deviceId_ = value;
 }
 private void setDeviceIdBytes(
 ByteString value) {
 AbstractMessageLite.checkByteStringIsUtf8(value);
 this.deviceId_ = value.toStringUtf8();
 }

 private void clearDeviceId() {

 this.deviceId_ = getDefaultInstance().getDeviceId();
 }

 public static Proto$AutoUnlockLock parseFrom(
 ByteBuffer data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockLock parseFrom(
 ByteBuffer data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockLock parseFrom(
 ByteString data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockLock parseFrom(
 ByteString data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockLock parseFrom(byte[] data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockLock parseFrom(
 byte[] data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockLock parseFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockLock parseFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$AutoUnlockLock parseDelimitedFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockLock parseDelimitedFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$AutoUnlockLock parseFrom(
 CodedInputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockLock parseFrom(
 CodedInputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }

 public static LockBuilder newBuilder() {
 return DEFAULT_INSTANCE.createBuilder();
 }
 public static LockBuilder newBuilder(Proto$AutoUnlockLock prototype) {
 return DEFAULT_INSTANCE.createBuilder(prototype);
 }

 public static final class LockBuilder extends
 GeneratedMessageLite.Builder<
 Proto$AutoUnlockLock, LockBuilder> implements
 MessageLiteOrBuilder {
 // Construct using Proto$AutoUnlockLock.newBuilder()
 public LockBuilder() {
 super(DEFAULT_INSTANCE);
 }

public LockBuilder setBluetoothDeviceName2(String value) {
 copyOnWrite();
 ((Proto$AutoUnlockLock) this.instance).setBluetoothDeviceName(value);
 return this;
 }

public LockBuilder setDeviceId2(String value) {
 copyOnWrite();
 ((Proto$AutoUnlockLock) this.instance).setDeviceId(value);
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
 return new Proto$AutoUnlockLock();
 }
 case NEW_BUILDER: {
 return new LockBuilder();
 }
 case BUILD_MESSAGE_INFO: {
 Object[] objects = new Object[] {
"bluetoothDeviceName_",
 "deviceId_",
 };
 String info =
 "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208";
 return newMessageInfo(DEFAULT_INSTANCE, info, objects);
 }
 case GET_DEFAULT_INSTANCE: {
 return DEFAULT_INSTANCE;
 }
 case GET_PARSER: {
 Parser<Proto$AutoUnlockLock> parser = PARSER;
 if (parser == null) {
 synchronized (Proto$AutoUnlockLock.class) {
 parser = PARSER;
 if (parser == null) {
 parser =
 new DefaultInstanceBasedParser<Proto$AutoUnlockLock>(DEFAULT_INSTANCE);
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


 private static final Proto$AutoUnlockLock DEFAULT_INSTANCE;
 static {
 DEFAULT_INSTANCE = new Proto$AutoUnlockLock();
 GeneratedMessageLite.registerDefaultInstance(
 Proto$AutoUnlockLock.class, DEFAULT_INSTANCE);
 }

 public static Proto$AutoUnlockLock getDefaultInstance() {
 return DEFAULT_INSTANCE;
 }

 private static volatile Parser<Proto$AutoUnlockLock> PARSER;

 public static Parser<Proto$AutoUnlockLock> parser() {
 return DEFAULT_INSTANCE.getParserForType();
 }
}
