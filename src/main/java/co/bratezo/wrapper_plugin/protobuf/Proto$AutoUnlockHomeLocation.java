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

public final class Proto$AutoUnlockHomeLocation extends GeneratedMessageLite<Proto$AutoUnlockHomeLocation, Proto$AutoUnlockHomeLocation.HomeLocationBuilder> implements MessageLiteOrBuilder {
 private int bitField0_;
 public static final int LATITUDE_FIELD_NUMBER = 1;
 private double latitude_;
 public static final int LONGITUDE_FIELD_NUMBER = 2;
 private double longitude_;

 private Proto$AutoUnlockHomeLocation() {
 }

 public boolean hasLatitude() {
 return (this.bitField0_ & 1) != 0;
 }

 public double getLatitude() {
 return this.latitude_;
 }

 private void setLatitude(double value) {
 this.bitField0_ |= 1;
 this.latitude_ = value;
 }

 private void clearLatitude() {
 this.bitField0_ &= -2;
 this.latitude_ = 0.0;
 }

 public boolean hasLongitude() {
 return (this.bitField0_ & 2) != 0;
 }

 public double getLongitude() {
 return this.longitude_;
 }

 private void setLongitude(double value) {
 this.bitField0_ |= 2;
 this.longitude_ = value;
 }

 private void clearLongitude() {
 this.bitField0_ &= -3;
 this.longitude_ = 0.0;
 }

 public static Proto$AutoUnlockHomeLocation parseFrom(
 ByteBuffer data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 ByteBuffer data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 ByteString data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 ByteString data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(byte[] data)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 byte[] data,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$AutoUnlockHomeLocation parseDelimitedFrom(InputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockHomeLocation parseDelimitedFrom(
 InputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 CodedInputStream input)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
 }
 public static Proto$AutoUnlockHomeLocation parseFrom(
 CodedInputStream input,
 ExtensionRegistryLite extensionRegistry)
 throws InvalidProtocolBufferException {
 return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
 }

 public static HomeLocationBuilder newBuilder() {
 return DEFAULT_INSTANCE.createBuilder();
 }
 public static HomeLocationBuilder newBuilder(Proto$AutoUnlockHomeLocation prototype) {
 return DEFAULT_INSTANCE.createBuilder(prototype);
 }

 public static final class HomeLocationBuilder extends
 GeneratedMessageLite.Builder<
 Proto$AutoUnlockHomeLocation, HomeLocationBuilder> implements
 MessageLiteOrBuilder {
 // Construct using Proto$AutoUnlockHomeLocation.newBuilder()
 public HomeLocationBuilder() {
 super(DEFAULT_INSTANCE);
 }

public HomeLocationBuilder setLatitude2(double value) {
 copyOnWrite();
 ((Proto$AutoUnlockHomeLocation) this.instance).setLatitude(value);
 return this;
 }

public HomeLocationBuilder setLongitude2(double value) {
 copyOnWrite();
 ((Proto$AutoUnlockHomeLocation) this.instance).setLongitude(value);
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
 return new Proto$AutoUnlockHomeLocation();
 }
 case NEW_BUILDER: {
 return new HomeLocationBuilder();
 }
 case BUILD_MESSAGE_INFO: {
 Object[] objects = new Object[] {
"bitField0_",
 "latitude_",
 "longitude_",
 };
 String info =
 "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u1000\0\u0002\u1000\u0001";
 return newMessageInfo(DEFAULT_INSTANCE, info, objects);
 }
 case GET_DEFAULT_INSTANCE: {
 return DEFAULT_INSTANCE;
 }
 case GET_PARSER: {
 Parser<Proto$AutoUnlockHomeLocation> parser = PARSER;
 if (parser == null) {
 synchronized (Proto$AutoUnlockHomeLocation.class) {
 parser = PARSER;
 if (parser == null) {
 parser =
 new DefaultInstanceBasedParser<Proto$AutoUnlockHomeLocation>(DEFAULT_INSTANCE);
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


 private static final Proto$AutoUnlockHomeLocation DEFAULT_INSTANCE;
 static {
 DEFAULT_INSTANCE = new Proto$AutoUnlockHomeLocation();
 GeneratedMessageLite.registerDefaultInstance(
 Proto$AutoUnlockHomeLocation.class, DEFAULT_INSTANCE);
 }

 public static Proto$AutoUnlockHomeLocation getDefaultInstance() {
 return DEFAULT_INSTANCE;
 }

 private static volatile Parser<Proto$AutoUnlockHomeLocation> PARSER;

 public static Parser<Proto$AutoUnlockHomeLocation> parser() {
 return DEFAULT_INSTANCE.getParserForType();
 }
}
