package co.bratezo.wrapper_plugin.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import proto.config.ConfigListOrBuilder;
import proto.config.MessageTypeSwitchMap;
import proto.config.ScanConfigOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Proto$UserAppSession extends GeneratedMessageLite<Proto$UserAppSession, Proto$UserAppSession.Builder> implements MessageLiteOrBuilder {
  public static final int ACCESSTOKEN_FIELD_NUMBER = 7;
  public static final int ATTESTTOKEN_FIELD_NUMBER = 16;
  private static final Proto$UserAppSession DEFAULT_INSTANCE;
  public static final int FIRSTNAME_FIELD_NUMBER = 2;
  public static final int GDPR_FIELD_NUMBER = 18;
  public static final int HAS2FA_FIELD_NUMBER = 12;
  public static final int HASEKEY_FIELD_NUMBER = 9;
  public static final int HASTENANT_FIELD_NUMBER = 21;
  public static final int LANGUAGE_FIELD_NUMBER = 14;
  public static final int LASTNAME_FIELD_NUMBER = 3;
  public static final int LOCKS_FIELD_NUMBER = 10;
  public static final int LOGINWITHEXTERNALAUTH_FIELD_NUMBER = 17;
  public static final int MOBILE_FIELD_NUMBER = 4;
  public static final int NOTIFICATION_FIELD_NUMBER = 6;
  public static final int NUMBEROFLOCKSWITHINLIMIT_FIELD_NUMBER = 8;
  private static volatile Parser<Proto$UserAppSession> PARSER = null;
  public static final int PROVIDERACCESS_FIELD_NUMBER = 11;
  public static final int SECRETTOKEN_FIELD_NUMBER = 15;
  public static final int SHOWGDPR_FIELD_NUMBER = 20;
  public static final int SHOWSEARCH_FIELD_NUMBER = 19;
  public static final int USERID_FIELD_NUMBER = 1;
  public static final int USERNAME_FIELD_NUMBER = 5;
  public static final int VIBRATION_FIELD_NUMBER = 13;
  private String accessToken_ = "";
  private String attestToken_ = "";
  private int bitField0_;
  private String firstName_ = "";
  private Proto$Gdpr gdpr_;
  private boolean has2FA_;
  private boolean hasEkey_;
  private boolean hasTenant_;
  private String language_ = "";
  private String lastName_ = "";
  private Internal.ProtobufList<Proto$UserLock> locks_ = emptyProtobufList();
  private boolean loginWithExternalAuth_;
  private String mobile_ = "";
  private Proto$UserNotification notification_;
  private boolean numberOfLocksWithinLimit_;
  private Internal.ProtobufList<Proto$ProviderAccess> providerAccess_ = emptyProtobufList();
  private String secretToken_ = "";
  private boolean showGdpr_;
  private boolean showSearch_;
  private String userId_ = "";
  private String username_ = "";
  private boolean vibration_;
  
  private Proto$UserAppSession() {
  }
  
  private void addAllLocks(Iterable<? extends Proto$UserLock> values) {
    ensureLocksIsMutable();
    AbstractMessageLite.addAll(values, this.locks_);
  }
  
  private void addAllProviderAccess(Iterable<? extends Proto$ProviderAccess> values) {
    ensureProviderAccessIsMutable();
    AbstractMessageLite.addAll(values, this.providerAccess_);
  }
  
  private void addLocks(int index, Proto$UserLock lock) {
    lock.getClass();
    ensureLocksIsMutable();
    this.locks_.add(index, lock);
  }
  
  private void addLocks(Proto$UserLock lock) {
    lock.getClass();
    ensureLocksIsMutable();
    this.locks_.add(lock);
  }
  
  private void addProviderAccess(int index, Proto$ProviderAccess access) {
    access.getClass();
    ensureProviderAccessIsMutable();
    this.providerAccess_.add(index, access);
  }
  
  private void addProviderAccess(Proto$ProviderAccess access) {
    access.getClass();
    ensureProviderAccessIsMutable();
    this.providerAccess_.add(access);
  }
  
  private void clearAccessToken() {
    this.accessToken_ = getDefaultInstance().getAccessToken();
  }
  
  private void clearAttestToken() {
    this.attestToken_ = getDefaultInstance().getAttestToken();
  }
  
  private void clearFirstName() {
    this.firstName_ = getDefaultInstance().getFirstName();
  }
  
  private void clearGdpr() {
    this.gdpr_ = null;
    this.bitField0_ &= 0xFFFFFFFD;
  }
  
  private void clearHas2FA() {
    this.has2FA_ = false;
  }
  
  private void clearHasEkey() {
    this.hasEkey_ = false;
  }
  
  private void clearHasTenant() {
    this.hasTenant_ = false;
  }
  
  private void clearLanguage() {
    this.language_ = getDefaultInstance().getLanguage();
  }
  
  private void clearLastName() {
    this.lastName_ = getDefaultInstance().getLastName();
  }
  
  private void clearLocks() {
    this.locks_ = emptyProtobufList();
  }
  
  private void clearLoginWithExternalAuth() {
    this.loginWithExternalAuth_ = false;
  }
  
  private void clearMobile() {
    this.mobile_ = getDefaultInstance().getMobile();
  }
  
  private void clearNotification() {
    this.notification_ = null;
    this.bitField0_ &= 0xFFFFFFFE;
  }
  
  private void clearNumberOfLocksWithinLimit() {
    this.numberOfLocksWithinLimit_ = false;
  }
  
  private void clearProviderAccess() {
    this.providerAccess_ = emptyProtobufList();
  }
  
  private void clearSecretToken() {
    this.secretToken_ = getDefaultInstance().getSecretToken();
  }
  
  private void clearShowGdpr() {
    this.showGdpr_ = false;
  }
  
  private void clearShowSearch() {
    this.showSearch_ = false;
  }
  
  private void clearUserId() {
    this.userId_ = getDefaultInstance().getUserId();
  }
  
  private void clearUsername() {
    this.username_ = getDefaultInstance().getUsername();
  }
  
  private void clearVibration() {
    this.vibration_ = false;
  }
  
  private void ensureLocksIsMutable() {
    Internal.ProtobufList<Proto$UserLock> protobufList = this.locks_;
    if (!protobufList.isModifiable())
      this.locks_ = GeneratedMessageLite.mutableCopy(protobufList); 
  }
  
  private void ensureProviderAccessIsMutable() {
    Internal.ProtobufList<Proto$ProviderAccess> protobufList = this.providerAccess_;
    if (!protobufList.isModifiable())
      this.providerAccess_ = GeneratedMessageLite.mutableCopy(protobufList); 
  }
  
  public static Proto$UserAppSession getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  private void mergeGdpr(Proto$Gdpr gdpr) {
    gdpr.getClass();
    Proto$Gdpr current = this.gdpr_;
    if (current != null && current != Proto$Gdpr.getDefaultInstance()) {
      this.gdpr_ = (Proto$Gdpr)((Proto$Gdpr.Builder)Proto$Gdpr.newBuilder(this.gdpr_).mergeFrom(gdpr)).buildPartial();
    } else {
      this.gdpr_ = gdpr;
    } 
    this.bitField0_ |= 0x2;
  }
  
  private void mergeNotification(Proto$UserNotification notification) {
    notification.getClass();
    Proto$UserNotification current = this.notification_;
    if (current != null && current != Proto$UserNotification.getDefaultInstance()) {
      this.notification_ = (Proto$UserNotification)((Proto$UserNotification.Builder)Proto$UserNotification.newBuilder(this.notification_).mergeFrom(notification)).buildPartial();
    } else {
      this.notification_ = notification;
    } 
    this.bitField0_ |= 0x1;
  }
  
  public static Builder newBuilder() {
    return (Builder)DEFAULT_INSTANCE.createBuilder();
  }
  
  public static Builder newBuilder(Proto$UserAppSession prototype) {
    return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
  }
  
  public static Proto$UserAppSession parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Proto$UserAppSession parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  public static Proto$UserAppSession parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
  }
  
  public static Proto$UserAppSession parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
  }
  
  public static Proto$UserAppSession parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
  }
  
  public static Proto$UserAppSession parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
  }
  
  public static Proto$UserAppSession parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Proto$UserAppSession parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  public static Proto$UserAppSession parseFrom(InputStream input) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Proto$UserAppSession parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  public static Proto$UserAppSession parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  
  public static Proto$UserAppSession parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  
  public static Parser<Proto$UserAppSession> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  
  private void removeLocks(int index) {
    ensureLocksIsMutable();
    this.locks_.remove(index);
  }
  
  private void removeProviderAccess(int index) {
    ensureProviderAccessIsMutable();
    this.providerAccess_.remove(index);
  }
  
  private void setAccessToken(String value) {
    value.getClass();
    this.accessToken_ = value;
  }
  
  private void setAccessTokenBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.accessToken_ = bytes.toStringUtf8();
  }
  
  private void setAttestToken(String value) {
    value.getClass();
    this.attestToken_ = value;
  }
  
  private void setAttestTokenBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.attestToken_ = bytes.toStringUtf8();
  }
  
  private void setFirstName(String value) {
    value.getClass();
    this.firstName_ = value;
  }
  
  private void setFirstNameBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.firstName_ = bytes.toStringUtf8();
  }
  
  private void setGdpr(Proto$Gdpr gdpr) {
    gdpr.getClass();
    this.gdpr_ = gdpr;
    this.bitField0_ |= 0x2;
  }
  
  private void setHas2FA(boolean value) {
    this.has2FA_ = value;
  }
  
  private void setHasEkey(boolean value) {
    this.hasEkey_ = value;
  }
  
  private void setHasTenant(boolean value) {
    this.hasTenant_ = value;
  }
  
  private void setLanguage(String value) {
    value.getClass();
    this.language_ = value;
  }
  
  private void setLanguageBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.language_ = bytes.toStringUtf8();
  }
  
  private void setLastName(String value) {
    value.getClass();
    this.lastName_ = value;
  }
  
  private void setLastNameBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.lastName_ = bytes.toStringUtf8();
  }
  
  private void setLocks(int index, Proto$UserLock lock) {
    lock.getClass();
    ensureLocksIsMutable();
    this.locks_.set(index, lock);
  }
  
  private void setLoginWithExternalAuth(boolean value) {
    this.loginWithExternalAuth_ = value;
  }
  
  private void setMobile(String value) {
    value.getClass();
    this.mobile_ = value;
  }
  
  private void setMobileBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.mobile_ = bytes.toStringUtf8();
  }
  
  private void setNotification(Proto$UserNotification notification) {
    notification.getClass();
    this.notification_ = notification;
    this.bitField0_ |= 0x1;
  }
  
  private void setNumberOfLocksWithinLimit(boolean value) {
    this.numberOfLocksWithinLimit_ = value;
  }
  
  private void setProviderAccess(int index, Proto$ProviderAccess access) {
    access.getClass();
    ensureProviderAccessIsMutable();
    this.providerAccess_.set(index, access);
  }
  
  private void setSecretToken(String value) {
    value.getClass();
    this.secretToken_ = value;
  }
  
  private void setSecretTokenBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.secretToken_ = bytes.toStringUtf8();
  }
  
  private void setShowGdpr(boolean value) {
    this.showGdpr_ = value;
  }
  
  private void setShowSearch(boolean value) {
    this.showSearch_ = value;
  }
  
  private void setUserId(String value) {
    value.getClass();
    this.userId_ = value;
  }
  
  private void setUserIdBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.userId_ = bytes.toStringUtf8();
  }
  
  private void setUsername(String value) {
    value.getClass();
    this.username_ = value;
  }
  
  private void setUsernameBytes(ByteString bytes) {
    AbstractMessageLite.checkByteStringIsUtf8(bytes);
    this.username_ = bytes.toStringUtf8();
  }
  
  private void setVibration(boolean value) {
    this.vibration_ = value;
  }
  
  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Proto$UserAppSession();
      case NEW_BUILDER:
        return new Builder(null);
      case BUILD_MESSAGE_INFO:
        return newMessageInfo(DEFAULT_INSTANCE, "\0\u0015\0\u0001\u0001\u0015\u0015\0\u0002\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u1009\0\u0007\u0208\b\u0007\t\u0007\n\u001b\u000b\u001b\f\u0007\r\u0007\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0007\u0012\u1009\u0001\u0013\u0007\u0014\u0007\u0015\u0007", new Object[] { 
              "bitField0_", "userId_", "firstName_", "lastName_", "mobile_", "username_", "notification_", "accessToken_", "numberOfLocksWithinLimit_", "hasEkey_", 
              "locks_", Proto$UserLock.class, "providerAccess_", Proto$ProviderAccess.class, "has2FA_", "vibration_", "language_", "secretToken_", "attestToken_", "loginWithExternalAuth_", 
              "gdpr_", "showSearch_", "showGdpr_", "hasTenant_" });
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER: {
        Parser<Proto$UserAppSession> parser = PARSER;
        if (parser == null)
          synchronized (Proto$UserAppSession.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            } 
          }  
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte)1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    } 
  }
  
  public String getAccessToken() {
    return this.accessToken_;
  }
  
  public ByteString getAccessTokenBytes() {
    return ByteString.copyFromUtf8(this.accessToken_);
  }
  
  public String getAttestToken() {
    return this.attestToken_;
  }
  
  public ByteString getAttestTokenBytes() {
    return ByteString.copyFromUtf8(this.attestToken_);
  }
  
  public String getFirstName() {
    return this.firstName_;
  }
  
  public ByteString getFirstNameBytes() {
    return ByteString.copyFromUtf8(this.firstName_);
  }
  
  public Proto$Gdpr getGdpr() {
    Proto$Gdpr gdpr = this.gdpr_;
    return (gdpr == null) ? Proto$Gdpr.getDefaultInstance() : gdpr;
  }
  
  public boolean getHas2FA() {
    return this.has2FA_;
  }
  
  public boolean getHasEkey() {
    return this.hasEkey_;
  }
  
  public boolean getHasTenant() {
    return this.hasTenant_;
  }
  
  public String getLanguage() {
    return this.language_;
  }
  
  public ByteString getLanguageBytes() {
    return ByteString.copyFromUtf8(this.language_);
  }
  
  public String getLastName() {
    return this.lastName_;
  }
  
  public ByteString getLastNameBytes() {
    return ByteString.copyFromUtf8(this.lastName_);
  }
  
  public Proto$UserLock getLocks(int index) {
    return this.locks_.get(index);
  }
  
  public int getLocksCount() {
    return this.locks_.size();
  }
  
  public List<Proto$UserLock> getLocksList() {
    return this.locks_;
  }
  
  public ConfigListOrBuilder getLocksOrBuilder(int index) {
    return this.locks_.get(index);
  }
  
  public List<? extends ConfigListOrBuilder> getLocksOrBuilderList() {
    return this.locks_;
  }
  
  public boolean getLoginWithExternalAuth() {
    return this.loginWithExternalAuth_;
  }
  
  public String getMobile() {
    return this.mobile_;
  }
  
  public ByteString getMobileBytes() {
    return ByteString.copyFromUtf8(this.mobile_);
  }
  
  public Proto$UserNotification getNotification() {
    Proto$UserNotification notification = this.notification_;
    return (notification == null) ? Proto$UserNotification.getDefaultInstance() : notification;
  }
  
  public boolean getNumberOfLocksWithinLimit() {
    return this.numberOfLocksWithinLimit_;
  }
  
  public Proto$ProviderAccess getProviderAccess(int index) {
    return this.providerAccess_.get(index);
  }
  
  public int getProviderAccessCount() {
    return this.providerAccess_.size();
  }
  
  public List<Proto$ProviderAccess> getProviderAccessList() {
    return this.providerAccess_;
  }
  
  public ScanConfigOrBuilder getProviderAccessOrBuilder(int index) {
    return this.providerAccess_.get(index);
  }
  
  public List<? extends ScanConfigOrBuilder> getProviderAccessOrBuilderList() {
    return this.providerAccess_;
  }
  
  public String getSecretToken() {
    return this.secretToken_;
  }
  
  public ByteString getSecretTokenBytes() {
    return ByteString.copyFromUtf8(this.secretToken_);
  }
  
  public boolean getShowGdpr() {
    return this.showGdpr_;
  }
  
  public boolean getShowSearch() {
    return this.showSearch_;
  }
  
  public String getUserId() {
    return this.userId_;
  }
  
  public ByteString getUserIdBytes() {
    return ByteString.copyFromUtf8(this.userId_);
  }
  
  public String getUsername() {
    return this.username_;
  }
  
  public ByteString getUsernameBytes() {
    return ByteString.copyFromUtf8(this.username_);
  }
  
  public boolean getVibration() {
    return this.vibration_;
  }
  
  public boolean hasGdpr() {
    boolean bool;
    if ((this.bitField0_ & 0x2) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }
  
  public boolean hasNotification() {
    boolean bool;
    if ((this.bitField0_ & 0x1) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }
  
  static {
    Proto$UserAppSession proto$UserAppSession = new Proto$UserAppSession();
    DEFAULT_INSTANCE = proto$UserAppSession;
    GeneratedMessageLite.registerDefaultInstance(Proto$UserAppSession.class, proto$UserAppSession);
  }
  
  public static final class Builder extends GeneratedMessageLite.Builder<Proto$UserAppSession, Builder> implements MessageLiteOrBuilder {
    public Builder(MessageTypeSwitchMap switchMap) {
      this();
    }
    
    public Builder() {
      super(Proto$UserAppSession.DEFAULT_INSTANCE);
    }
    
    public Builder addAllLocks(Iterable<? extends Proto$UserLock> values) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).addAllLocks(values);
      return this;
    }
    
    public Builder addAllProviderAccess(Iterable<? extends Proto$ProviderAccess> values) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).addAllProviderAccess(values);
      return this;
    }
    
    public List<Proto$UserLock> getLocksList() {
      return Collections.unmodifiableList(((Proto$UserAppSession)this.instance).getLocksList());
    }
    
    public List<Proto$ProviderAccess> getProviderAccessList() {
      return Collections.unmodifiableList(((Proto$UserAppSession)this.instance).getProviderAccessList());
    }
    
    public Builder setAccessToken(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setAccessToken(value);
      return this;
    }
    
    public Builder setAttestToken(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setAttestToken(value);
      return this;
    }
    
    public Builder setFirstName(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setFirstName(value);
      return this;
    }
    
    public Builder setGdpr(Proto$Gdpr gdpr) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setGdpr(gdpr);
      return this;
    }
    
    public Builder setHas2FA(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setHas2FA(value);
      return this;
    }
    
    public Builder setHasEkey(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setHasEkey(value);
      return this;
    }
    
    public Builder setHasTenant(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setHasTenant(value);
      return this;
    }
    
    public Builder setLanguage(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setLanguage(value);
      return this;
    }
    
    public Builder setLastName(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setLastName(value);
      return this;
    }
    
    public Builder setLoginWithExternalAuth(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setLoginWithExternalAuth(value);
      return this;
    }
    
    public Builder setMobile(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setMobile(value);
      return this;
    }
    
    public Builder setNotification(Proto$UserNotification notification) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setNotification(notification);
      return this;
    }
    
    public Builder setNumberOfLocksWithinLimit(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setNumberOfLocksWithinLimit(value);
      return this;
    }
    
    public Builder setSecretToken(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setSecretToken(value);
      return this;
    }
    
    public Builder setShowGdpr(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setShowGdpr(value);
      return this;
    }
    
    public Builder setShowSearch(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setShowSearch(value);
      return this;
    }
    
    public Builder setUserId(String value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setUserId(value);
      return this;
    }
    
    public Builder setVibration(boolean value) {
      copyOnWrite();
      ((Proto$UserAppSession)this.instance).setVibration(value);
      return this;
    }
  }
}
