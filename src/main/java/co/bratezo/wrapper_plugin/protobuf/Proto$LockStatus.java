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
import proto.config.BandType;
import proto.config.Handedness;
import proto.LockRssiOrBuilder;
import proto.config.MessageTypeSwitchMap;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Proto$LockStatus
        extends GeneratedMessageLite<Proto$LockStatus, Proto$LockStatus.Builder>
        implements MessageLiteOrBuilder {
    public static final int DOOROPEN_FIELD_NUMBER = 3;
    private static final Proto$LockStatus DEFAULT_INSTANCE;
    public static final int HASLOGS_FIELD_NUMBER = 29;
    public static final int INTERNALSTORAGEFREE_FIELD_NUMBER = 23;
    public static final int INTERNALSTORAGEUSED_FIELD_NUMBER = 24;
    public static final int LASTHEARTBEATATTEMPT_FIELD_NUMBER = 25;
    public static final int LOCKINGDIRECTION_FIELD_NUMBER = 30;
    public static final int LOCKOPEN_FIELD_NUMBER = 1;
    public static final int LOCKRSSILIST_FIELD_NUMBER = 26;
    public static final int LOCKSCURRENTADDED_FIELD_NUMBER = 28;
    public static final int LOCKSMAXCAPACITY_FIELD_NUMBER = 27;
    public static final int NBNETWORKAPN_FIELD_NUMBER = 7;
    public static final int NBNETWORKBAND_FIELD_NUMBER = 14;
    public static final int NBNETWORKCELLID_FIELD_NUMBER = 13;
    public static final int NBNETWORKIMSI_FIELD_NUMBER = 12;
    public static final int NBNETWORKLASTCONNECTIONTIME_FIELD_NUMBER = 6;
    public static final int NBNETWORKRSRP_FIELD_NUMBER = 8;
    public static final int NBNETWORKRSRQ_FIELD_NUMBER = 10;
    public static final int NBNETWORKRSSI_FIELD_NUMBER = 9;
    public static final int NBNETWORKSIMCARDSTATUS_FIELD_NUMBER = 5;
    public static final int NBNETWORKSINR_FIELD_NUMBER = 11;
    public static final int NBNETWORKSTATUS_FIELD_NUMBER = 2;
    private static volatile Parser<Proto$LockStatus> PARSER = null;
    public static final int PINSCURRENTACTIVE_FIELD_NUMBER = 22;
    public static final int PINSMAXCAPACITY_FIELD_NUMBER = 21;
    public static final int WIFINETWORKBAND_FIELD_NUMBER = 19;
    public static final int WIFINETWORKCHANNEL_FIELD_NUMBER = 18;
    public static final int WIFINETWORKDNS_FIELD_NUMBER = 17;
    public static final int WIFINETWORKIPADDR_FIELD_NUMBER = 16;
    public static final int WIFINETWORKRSSI_FIELD_NUMBER = 20;
    public static final int WIFINETWORKSSID_FIELD_NUMBER = 15;
    public static final int WIFINETWORKSTATUS_FIELD_NUMBER = 4;
    private int bitField0_;
    private int doorOpen_;
    private int hasLogs_;
    private long internalStorageFree_;
    private long internalStorageUsed_;
    private int lastHeartBeatAttempt_;
    private boolean lockOpen_;
    private int lockingDirection_;
    private int locksCurrentAdded_;
    private int locksMaxCapacity_;
    private int nbNetworkBand_;
    private int nbNetworkLastConnectionTime_;
    private int nbNetworkRsrp_;
    private int nbNetworkRsrq_;
    private int nbNetworkRssi_;
    private int nbNetworkSimCardStatus_;
    private int nbNetworkSinr_;
    private int nbNetworkStatus_;
    private int pinsCurrentActive_;
    private int pinsMaxCapacity_;
    private int wifiNetworkBand_;
    private int wifiNetworkChannel_;
    private int wifiNetworkRssi_;
    private int wifiNetworkStatus_;
    private String nbNetworkApn_ = "";
    private String nbNetworkImsi_ = "";
    private String nbNetworkCellId_ = "";
    private String wifiNetworkSsid_ = "";
    private String wifiNetworkIpaddr_ = "";
    private String wifiNetworkDns_ = "";
    private Internal.ProtobufList<Proto$LockRssi> lockRssiList_ = emptyProtobufList();

    private Proto$LockStatus() {}

    static {
        Proto$LockStatus defaultInstance = new Proto$LockStatus();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Proto$LockStatus.class, defaultInstance);
    }

    public int getDoorOpen() {
        return this.doorOpen_;
    }

    public int getHasLogs() {
        return this.hasLogs_;
    }

    public long getInternalStorageFree() {
        return this.internalStorageFree_;
    }

    public long getInternalStorageUsed() {
        return this.internalStorageUsed_;
    }

    public int getLastHeartBeatAttempt() {
        return this.lastHeartBeatAttempt_;
    }

    public boolean getLockOpen() {
        return this.lockOpen_;
    }

    public Proto$LockRssi getLockRssiList(int i) {
        return this.lockRssiList_.get(i);
    }

    public int getLockRssiListCount() {
        return this.lockRssiList_.size();
    }

    public List<Proto$LockRssi> getLockRssiListList() {
        return this.lockRssiList_;
    }

    public LockRssiOrBuilder getLockRssiListOrBuilder(int i) {
        return this.lockRssiList_.get(i);
    }

    public List<? extends LockRssiOrBuilder> getLockRssiListOrBuilderList() {
        return this.lockRssiList_;
    }

    public Handedness getLockingDirection() {
        Handedness s = Handedness.forNumber(this.lockingDirection_);
        if (s == null) {
            return Handedness.UNRECOGNIZED;
        }
        return s;
    }

    public int getLockingDirectionValue() {
        return this.lockingDirection_;
    }

    public int getLocksCurrentAdded() {
        return this.locksCurrentAdded_;
    }

    public int getLocksMaxCapacity() {
        return this.locksMaxCapacity_;
    }

    public String getNbNetworkApn() {
        return this.nbNetworkApn_;
    }

    public ByteString getNbNetworkApnBytes() {
        return ByteString.copyFromUtf8(this.nbNetworkApn_);
    }

    public int getNbNetworkBand() {
        return this.nbNetworkBand_;
    }

    public String getNbNetworkCellId() {
        return this.nbNetworkCellId_;
    }

    public ByteString getNbNetworkCellIdBytes() {
        return ByteString.copyFromUtf8(this.nbNetworkCellId_);
    }

    public String getNbNetworkImsi() {
        return this.nbNetworkImsi_;
    }

    public ByteString getNbNetworkImsiBytes() {
        return ByteString.copyFromUtf8(this.nbNetworkImsi_);
    }

    public int getNbNetworkLastConnectionTime() {
        return this.nbNetworkLastConnectionTime_;
    }

    public int getNbNetworkRsrp() {
        return this.nbNetworkRsrp_;
    }

    public int getNbNetworkRsrq() {
        return this.nbNetworkRsrq_;
    }

    public int getNbNetworkRssi() {
        return this.nbNetworkRssi_;
    }

    public int getNbNetworkSimCardStatus() {
        return this.nbNetworkSimCardStatus_;
    }

    public int getNbNetworkSinr() {
        return this.nbNetworkSinr_;
    }

    public int getNbNetworkStatus() {
        return this.nbNetworkStatus_;
    }

    public int getPinsCurrentActive() {
        return this.pinsCurrentActive_;
    }

    public int getPinsMaxCapacity() {
        return this.pinsMaxCapacity_;
    }

    public BandType getWifiNetworkBand() {
        BandType b = BandType.forNumber(this.wifiNetworkBand_);
        if (b == null) {
            return BandType.UNRECOGNIZED;
        }
        return b;
    }

    public int getWifiNetworkBandValue() {
        return this.wifiNetworkBand_;
    }

    public int getWifiNetworkChannel() {
        return this.wifiNetworkChannel_;
    }

    public String getWifiNetworkDns() {
        return this.wifiNetworkDns_;
    }

    public ByteString getWifiNetworkDnsBytes() {
        return ByteString.copyFromUtf8(this.wifiNetworkDns_);
    }

    public String getWifiNetworkIpaddr() {
        return this.wifiNetworkIpaddr_;
    }

    public ByteString getWifiNetworkIpaddrBytes() {
        return ByteString.copyFromUtf8(this.wifiNetworkIpaddr_);
    }

    public int getWifiNetworkRssi() {
        return this.wifiNetworkRssi_;
    }

    public String getWifiNetworkSsid() {
        return this.wifiNetworkSsid_;
    }

    public ByteString getWifiNetworkSsidBytes() {
        return ByteString.copyFromUtf8(this.wifiNetworkSsid_);
    }

    public int getWifiNetworkStatus() {
        return this.wifiNetworkStatus_;
    }

    public boolean hasDoorOpen() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasHasLogs() {
        return (this.bitField0_ & 134217728) != 0;
    }

    public boolean hasInternalStorageFree() {
        return (this.bitField0_ & 4194304) != 0;
    }

    public boolean hasInternalStorageUsed() {
        return (this.bitField0_ & 8388608) != 0;
    }

    public boolean hasLastHeartBeatAttempt() {
        return (this.bitField0_ & 16777216) != 0;
    }

    public boolean hasLockOpen() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasLockingDirection() {
        return (this.bitField0_ & 268435456) != 0;
    }

    public boolean hasLocksCurrentAdded() {
        return (this.bitField0_ & 67108864) != 0;
    }

    public boolean hasLocksMaxCapacity() {
        return (this.bitField0_ & 33554432) != 0;
    }

    public boolean hasNbNetworkApn() {
        return (this.bitField0_ & 64) != 0;
    }

    public boolean hasNbNetworkBand() {
        return (this.bitField0_ & 8192) != 0;
    }

    public boolean hasNbNetworkCellId() {
        return (this.bitField0_ & 4096) != 0;
    }

    public boolean hasNbNetworkImsi() {
        return (this.bitField0_ & 2048) != 0;
    }

    public boolean hasNbNetworkLastConnectionTime() {
        return (this.bitField0_ & 32) != 0;
    }

    public boolean hasNbNetworkRsrp() {
        return (this.bitField0_ & 128) != 0;
    }

    public boolean hasNbNetworkRsrq() {
        return (this.bitField0_ & 512) != 0;
    }

    public boolean hasNbNetworkRssi() {
        return (this.bitField0_ & 256) != 0;
    }

    public boolean hasNbNetworkSimCardStatus() {
        return (this.bitField0_ & 16) != 0;
    }

    public boolean hasNbNetworkSinr() {
        return (this.bitField0_ & 1024) != 0;
    }

    public boolean hasNbNetworkStatus() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasPinsCurrentActive() {
        return (this.bitField0_ & 2097152) != 0;
    }

    public boolean hasPinsMaxCapacity() {
        return (this.bitField0_ & 1048576) != 0;
    }

    public boolean hasWifiNetworkBand() {
        return (this.bitField0_ & 262144) != 0;
    }

    public boolean hasWifiNetworkChannel() {
        return (this.bitField0_ & 131072) != 0;
    }

    public boolean hasWifiNetworkDns() {
        return (this.bitField0_ & 65536) != 0;
    }

    public boolean hasWifiNetworkIpaddr() {
        return (this.bitField0_ & 32768) != 0;
    }

    public boolean hasWifiNetworkRssi() {
        return (this.bitField0_ & 524288) != 0;
    }

    public boolean hasWifiNetworkSsid() {
        return (this.bitField0_ & 16384) != 0;
    }

    public boolean hasWifiNetworkStatus() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Proto$LockStatus();
            }
            case NEW_BUILDER: {
                return new Builder((MessageTypeSwitchMap)null);
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"bitField0_", "lockOpen_", "nbNetworkStatus_", "doorOpen_", "wifiNetworkStatus_", "nbNetworkSimCardStatus_", "nbNetworkLastConnectionTime_", "nbNetworkApn_", "nbNetworkRsrp_", "nbNetworkRssi_", "nbNetworkRsrq_", "nbNetworkSinr_", "nbNetworkImsi_", "nbNetworkCellId_", "nbNetworkBand_", "wifiNetworkSsid_", "wifiNetworkIpaddr_", "wifiNetworkDns_", "wifiNetworkChannel_", "wifiNetworkBand_", "wifiNetworkRssi_", "pinsMaxCapacity_", "pinsCurrentActive_", "internalStorageFree_", "internalStorageUsed_", "lastHeartBeatAttempt_", "lockRssiList_", Proto$LockRssi.class, "locksMaxCapacity_", "locksCurrentAdded_", "hasLogs_", "lockingDirection_"};
                // Encoded field layout read by the lite runtime.
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u001e\0\u0001\u0001\u001e\u001e\0\u0001\0\u0001\u1007\0\u0002\u1004\u0001\u0003\u1004\u0002\u0004\u1004\u0003\u0005\u1004\u0004\u0006\u1004\u0005\u0007\u1208\u0006\b\u1004\u0007\t\u1004\b\n\u1004\t\u000b\u1004\n\f\u1208\u000b\r\u1208\f\u000e\u1004\r\u000f\u1208\u000e\u0010\u1208\u000f\u0011\u1208\u0010\u0012\u1004\u0011\u0013\u100c\u0012\u0014\u1004\u0013\u0015\u1004\u0014\u0016\u1004\u0015\u0017\u1002\u0016\u0018\u1002\u0017\u0019\u1004\u0018\u001a\u001b\u001b\u1004\u0019\u001c\u1004\u001a\u001d\u1004\u001b\u001e\u100c\u001c", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Proto$LockStatus> parser = PARSER;
                if (parser == null) {
                    Class<Proto$LockStatus> lockClass = Proto$LockStatus.class;
                    synchronized (lockClass) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultInstanceBasedParser<Proto$LockStatus> created = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            parser = created;
                            PARSER = created;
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
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    private void ensureLockRssiListIsMutable() {
        Internal.ProtobufList<Proto$LockRssi> protobufList = this.lockRssiList_;
        if (!protobufList.isModifiable()) {
            this.lockRssiList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static Proto$LockStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Proto$LockStatus parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$LockStatus parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bb);
    }

    public static Parser<Proto$LockStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void addAllLockRssiList(Iterable<? extends Proto$LockRssi> iterable) {
        ensureLockRssiListIsMutable();
        AbstractMessageLite.addAll(iterable, this.lockRssiList_);
    }

    private void addLockRssiList(Proto$LockRssi builderForValue) {
        builderForValue.getClass();
        ensureLockRssiListIsMutable();
        this.lockRssiList_.add(builderForValue);
    }

    private void clearDoorOpen() {
        this.bitField0_ &= -5;
        this.doorOpen_ = 0;
    }

    private void clearHasLogs() {
        this.bitField0_ &= -134217729;
        this.hasLogs_ = 0;
    }

    private void clearInternalStorageFree() {
        this.bitField0_ &= -4194305;
        this.internalStorageFree_ = 0;
    }

    private void clearInternalStorageUsed() {
        this.bitField0_ &= -8388609;
        this.internalStorageUsed_ = 0;
    }

    private void clearLastHeartBeatAttempt() {
        this.bitField0_ &= -16777217;
        this.lastHeartBeatAttempt_ = 0;
    }

    private void clearLockOpen() {
        this.bitField0_ &= -2;
        this.lockOpen_ = false;
    }

    private void clearLockRssiList() {
        this.lockRssiList_ = emptyProtobufList();
    }

    private void clearLockingDirection() {
        this.bitField0_ &= -268435457;
        this.lockingDirection_ = 0;
    }

    private void clearLocksCurrentAdded() {
        this.bitField0_ &= -67108865;
        this.locksCurrentAdded_ = 0;
    }

    private void clearLocksMaxCapacity() {
        this.bitField0_ &= -33554433;
        this.locksMaxCapacity_ = 0;
    }

    private void clearNbNetworkApn() {
        this.bitField0_ &= -65;
        this.nbNetworkApn_ = getDefaultInstance().getNbNetworkApn();
    }

    private void clearNbNetworkBand() {
        this.bitField0_ &= -8193;
        this.nbNetworkBand_ = 0;
    }

    private void clearNbNetworkCellId() {
        this.bitField0_ &= -4097;
        this.nbNetworkCellId_ = getDefaultInstance().getNbNetworkCellId();
    }

    private void clearNbNetworkImsi() {
        this.bitField0_ &= -2049;
        this.nbNetworkImsi_ = getDefaultInstance().getNbNetworkImsi();
    }

    private void clearNbNetworkLastConnectionTime() {
        this.bitField0_ &= -33;
        this.nbNetworkLastConnectionTime_ = 0;
    }

    private void clearNbNetworkRsrp() {
        this.bitField0_ &= -129;
        this.nbNetworkRsrp_ = 0;
    }

    private void clearNbNetworkRsrq() {
        this.bitField0_ &= -513;
        this.nbNetworkRsrq_ = 0;
    }

    private void clearNbNetworkRssi() {
        this.bitField0_ &= -257;
        this.nbNetworkRssi_ = 0;
    }

    private void clearNbNetworkSimCardStatus() {
        this.bitField0_ &= -17;
        this.nbNetworkSimCardStatus_ = 0;
    }

    private void clearNbNetworkSinr() {
        this.bitField0_ &= -1025;
        this.nbNetworkSinr_ = 0;
    }

    private void clearNbNetworkStatus() {
        this.bitField0_ &= -3;
        this.nbNetworkStatus_ = 0;
    }

    private void clearPinsCurrentActive() {
        this.bitField0_ &= -2097153;
        this.pinsCurrentActive_ = 0;
    }

    private void clearPinsMaxCapacity() {
        this.bitField0_ &= -1048577;
        this.pinsMaxCapacity_ = 0;
    }

    private void clearWifiNetworkBand() {
        this.bitField0_ &= -262145;
        this.wifiNetworkBand_ = 0;
    }

    private void clearWifiNetworkChannel() {
        this.bitField0_ &= -131073;
        this.wifiNetworkChannel_ = 0;
    }

    private void clearWifiNetworkDns() {
        this.bitField0_ &= -65537;
        this.wifiNetworkDns_ = getDefaultInstance().getWifiNetworkDns();
    }

    private void clearWifiNetworkIpaddr() {
        this.bitField0_ &= -32769;
        this.wifiNetworkIpaddr_ = getDefaultInstance().getWifiNetworkIpaddr();
    }

    private void clearWifiNetworkRssi() {
        this.bitField0_ &= -524289;
        this.wifiNetworkRssi_ = 0;
    }

    private void clearWifiNetworkSsid() {
        this.bitField0_ &= -16385;
        this.wifiNetworkSsid_ = getDefaultInstance().getWifiNetworkSsid();
    }

    private void clearWifiNetworkStatus() {
        this.bitField0_ &= -9;
        this.wifiNetworkStatus_ = 0;
    }

    private void removeLockRssiList(int index) {
        this.ensureLockRssiListIsMutable();
        this.lockRssiList_.remove(index);
    }

    private void setDoorOpen(int value) {
        this.bitField0_ |= 4;
        this.doorOpen_ = value;
    }

    private void setHasLogs(int value) {
        this.bitField0_ |= 134217728;
        this.hasLogs_ = value;
    }

    private void setInternalStorageFree(long value) {
        this.bitField0_ |= 4194304;
        this.internalStorageFree_ = value;
    }

    private void setInternalStorageUsed(long value) {
        this.bitField0_ |= 8388608;
        this.internalStorageUsed_ = value;
    }

    private void setLastHeartBeatAttempt(int value) {
        this.bitField0_ |= 16777216;
        this.lastHeartBeatAttempt_ = value;
    }

    private void setLockOpen(boolean value) {
        this.bitField0_ |= 1;
        this.lockOpen_ = value;
    }

    private void setLockRssiList(int index, Proto$LockRssi value) {
        value.getClass();
        this.ensureLockRssiListIsMutable();
        this.lockRssiList_.set(index, value);
    }

    private void setLockingDirection(Handedness value) {
        this.lockingDirection_ = value.getNumber();
        this.bitField0_ |= 268435456;
    }

    private void setLockingDirectionValue(int value) {
        this.bitField0_ |= 268435456;
        this.lockingDirection_ = value;
    }

    private void setLocksCurrentAdded(int value) {
        this.bitField0_ |= 67108864;
        this.locksCurrentAdded_ = value;
    }

    private void setLocksMaxCapacity(int value) {
        this.bitField0_ |= 33554432;
        this.locksMaxCapacity_ = value;
    }

    private void setNbNetworkApn(String value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.nbNetworkApn_ = value;
    }

    private void setNbNetworkApnBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.nbNetworkApn_ = value.toStringUtf8();
        this.bitField0_ |= 64;
    }

    private void setNbNetworkBand(int value) {
        this.bitField0_ |= 8192;
        this.nbNetworkBand_ = value;
    }

    private void setNbNetworkCellId(String value) {
        value.getClass();
        this.bitField0_ |= 4096;
        this.nbNetworkCellId_ = value;
    }

    private void setNbNetworkCellIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.nbNetworkCellId_ = value.toStringUtf8();
        this.bitField0_ |= 4096;
    }

    private void setNbNetworkImsi(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
        this.nbNetworkImsi_ = value;
    }

    private void setNbNetworkImsiBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.nbNetworkImsi_ = value.toStringUtf8();
        this.bitField0_ |= 2048;
    }

    private void setNbNetworkLastConnectionTime(int value) {
        this.bitField0_ |= 32;
        this.nbNetworkLastConnectionTime_ = value;
    }

    private void setNbNetworkRsrp(int value) {
        this.bitField0_ |= 128;
        this.nbNetworkRsrp_ = value;
    }

    private void setNbNetworkRsrq(int value) {
        this.bitField0_ |= 512;
        this.nbNetworkRsrq_ = value;
    }

    private void setNbNetworkRssi(int value) {
        this.bitField0_ |= 256;
        this.nbNetworkRssi_ = value;
    }

    private void setNbNetworkSimCardStatus(int value) {
        this.bitField0_ |= 16;
        this.nbNetworkSimCardStatus_ = value;
    }

    private void setNbNetworkSinr(int value) {
        this.bitField0_ |= 1024;
        this.nbNetworkSinr_ = value;
    }

    private void setNbNetworkStatus(int value) {
        this.bitField0_ |= 2;
        this.nbNetworkStatus_ = value;
    }

    private void setPinsCurrentActive(int value) {
        this.bitField0_ |= 2097152;
        this.pinsCurrentActive_ = value;
    }

    private void setPinsMaxCapacity(int value) {
        this.bitField0_ |= 1048576;
        this.pinsMaxCapacity_ = value;
    }

    private void setWifiNetworkBand(BandType value) {
        this.wifiNetworkBand_ = value.getNumber();
        this.bitField0_ |= 262144;
    }

    private void setWifiNetworkBandValue(int value) {
        this.bitField0_ |= 262144;
        this.wifiNetworkBand_ = value;
    }

    private void setWifiNetworkChannel(int value) {
        this.bitField0_ |= 131072;
        this.wifiNetworkChannel_ = value;
    }

    private void setWifiNetworkDns(String value) {
        value.getClass();
        this.bitField0_ |= 65536;
        this.wifiNetworkDns_ = value;
    }

    private void setWifiNetworkDnsBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.wifiNetworkDns_ = value.toStringUtf8();
        this.bitField0_ |= 65536;
    }

    private void setWifiNetworkIpaddr(String value) {
        value.getClass();
        this.bitField0_ |= 32768;
        this.wifiNetworkIpaddr_ = value;
    }

    private void setWifiNetworkIpaddrBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.wifiNetworkIpaddr_ = value.toStringUtf8();
        this.bitField0_ |= 32768;
    }

    private void setWifiNetworkRssi(int value) {
        this.bitField0_ |= 524288;
        this.wifiNetworkRssi_ = value;
    }

    private void setWifiNetworkSsid(String value) {
        value.getClass();
        this.bitField0_ |= 16384;
        this.wifiNetworkSsid_ = value;
    }

    private void setWifiNetworkSsidBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.wifiNetworkSsid_ = value.toStringUtf8();
        this.bitField0_ |= 16384;
    }

    private void setWifiNetworkStatus(int value) {
        this.bitField0_ |= 8;
        this.wifiNetworkStatus_ = value;
    }

    private void addLockRssiList(int index, Proto$LockRssi value) {
        value.getClass();
        this.ensureLockRssiListIsMutable();
        this.lockRssiList_.add(index, value);
    }

    public static Proto$LockStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$LockStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$LockStatus parseFrom(ByteBuffer bb, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bb, extensionRegistry);
    }

    public static Proto$LockStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$LockStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Proto$LockStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Proto$LockStatus parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$LockStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Proto$LockStatus parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Proto$LockStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder(Proto$LockStatus prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<Proto$LockStatus, Builder>
            implements MessageLiteOrBuilder {
        public Builder(MessageTypeSwitchMap switchMap) {
            this();
        }

        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addAllLockRssiList(Iterable<? extends Proto$LockRssi> values) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).addAllLockRssiList(values);
            return this;
        }

        public List<Proto$LockRssi> getLockRssiListList() {
            return Collections.unmodifiableList(((Proto$LockStatus)this.instance).getLockRssiListList());
        }

        public Builder setDoorOpen(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setDoorOpen(value);
            return this;
        }

        public Builder setHasLogs(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setHasLogs(value);
            return this;
        }

        public Builder setInternalStorageFree(long value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setInternalStorageFree(value);
            return this;
        }

        public Builder setInternalStorageUsed(long value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setInternalStorageUsed(value);
            return this;
        }

        public Builder setLastHeartBeatAttempt(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setLastHeartBeatAttempt(value);
            return this;
        }

        public Builder setLockOpen(boolean value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setLockOpen(value);
            return this;
        }

        public Builder setLockingDirection(Handedness value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setLockingDirection(value);
            return this;
        }

        public Builder setLocksCurrentAdded(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setLocksCurrentAdded(value);
            return this;
        }

        public Builder setLocksMaxCapacity(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setLocksMaxCapacity(value);
            return this;
        }

        public Builder setNbNetworkApn(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkApn(value);
            return this;
        }

        public Builder setNbNetworkBand(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkBand(value);
            return this;
        }

        public Builder setNbNetworkCellId(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkCellId(value);
            return this;
        }

        public Builder setNbNetworkImsi(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkImsi(value);
            return this;
        }

        public Builder setNbNetworkLastConnectionTime(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkLastConnectionTime(value);
            return this;
        }

        public Builder setNbNetworkRsrp(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkRsrp(value);
            return this;
        }

        public Builder setNbNetworkRsrq(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkRsrq(value);
            return this;
        }

        public Builder setNbNetworkRssi(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkRssi(value);
            return this;
        }

        public Builder setNbNetworkSimCardStatus(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkSimCardStatus(value);
            return this;
        }

        public Builder setNbNetworkSinr(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkSinr(value);
            return this;
        }

        public Builder setNbNetworkStatus(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setNbNetworkStatus(value);
            return this;
        }

        public Builder setPinsCurrentActive(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setPinsCurrentActive(value);
            return this;
        }

        public Builder setPinsMaxCapacity(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setPinsMaxCapacity(value);
            return this;
        }

        public Builder setWifiNetworkBand(BandType value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkBand(value);
            return this;
        }

        public Builder setWifiNetworkChannel(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkChannel(value);
            return this;
        }

        public Builder setWifiNetworkDns(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkDns(value);
            return this;
        }

        public Builder setWifiNetworkIpaddr(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkIpaddr(value);
            return this;
        }

        public Builder setWifiNetworkRssi(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkRssi(value);
            return this;
        }

        public Builder setWifiNetworkSsid(String value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkSsid(value);
            return this;
        }

        public Builder setWifiNetworkStatus(int value) {
            this.copyOnWrite();
            ((Proto$LockStatus)this.instance).setWifiNetworkStatus(value);
            return this;
        }
    }
}
