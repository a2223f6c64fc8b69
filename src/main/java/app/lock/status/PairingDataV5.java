/*
 * Bundles what is kept about a lock for pairing: its identity, protocol and firmware versions, key
 * material, master code, time offset and 8-byte advertisement data. The constructor stores its
 * arguments and checks the advertisement length. toJson serialises the record, writing byte arrays
 * as Base64 or hex, while equals, hashCode and toString handle the arrays by content rather than
 * by reference. The platform field is the only mutable member and starts at 0.
 */
package app.lock.status;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import ble.support.ByteUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Encapsulates the parameters and properties of a lock required for pairing with it.
 */
public final class PairingDataV5 {

    /**
     * Byte arrays are kept as passed, not copied, so later changes to a caller's array show
     * through this object. The methods below accept null for password, pinKey, masterLockCode,
     * gmtOffset and firmwareVersion.
     */
    public PairingDataV5(
            String lockName,
            int vendorId,
            int lockType,
            int protocolMajorVersion,
            int protocolMinorVersion,
            int dfuRevisionNumber,
            byte[] adminKey,
            byte[] password,
            byte[] pinKey,
            String masterLockCode,
            Integer gmtOffset,
            int lockVersion,
            byte[] bluetoothAdvertisingData,
            byte[] firmwareVersion) {
        this.lockName = lockName;
        this.vendorId = vendorId;
        this.lockType = lockType;
        this.protocolMajorVersion = protocolMajorVersion;
        this.protocolMinorVersion = protocolMinorVersion;
        this.dfuRevisionNumber = dfuRevisionNumber;
        this.adminKey = adminKey;
        this.password = password;
        this.pinKey = pinKey;
        this.masterLockCode = masterLockCode;
        this.gmtOffset = gmtOffset;
        this.lockVersion = lockVersion;
        this.bluetoothAdvertisementData = bluetoothAdvertisingData;
        this.firmwareVersion = firmwareVersion;
        // The SDK version is fixed here rather than passed in, so every instance built by this
        // constructor carries the same string.
        this.sdkVersion = "3.77.5-fix-dfu-crash-3";
        // Any advertisement length other than exactly 8 throws IllegalArgumentException. A null
        // array fails here with NullPointerException instead, after all fields have already been
        // assigned.
        if (!(bluetoothAdvertisingData.length == 8)) {
            throw new IllegalArgumentException();
        }

    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lockName", this.lockName);
        // JSONObject.put with a null value drops the key, so a null lockName, gmtOffset,
        // masterLockCode, password, pinKey or firmwareVersion leaves that key out of the output
        // rather than writing JSON null.
        json.put("gmtOffset", this.gmtOffset);
        json.put("lockType", this.lockType);
        json.put("masterLockCode", this.masterLockCode);
        json.put("protocolMajorVersion", this.protocolMajorVersion);
        json.put("protocolMinorVersion", this.protocolMinorVersion);
        json.put("lockVersion", this.lockVersion);
        json.put("dfuRevisionNumber", this.dfuRevisionNumber);
        json.put("vendorId", this.vendorId);
        // Key material and advertisement data go out as Base64, while firmwareVersion below is
        // written as a hex string.
        json.put("adminKey", ByteUtils.base64Encode(adminKey));
        json.put("password", password == null ? null : ByteUtils.base64Encode(password));
        json.put("pinKey", pinKey == null ? null : ByteUtils.base64Encode(pinKey));
        json.put("bluetoothAdvertisementData", ByteUtils.base64Encode(bluetoothAdvertisementData));
        json.put("platform", this.platform);
        json.put("sdkVersion", this.sdkVersion);
        json.put("firmwareVersion", this.firmwareVersion == null ? null : ByteUtils.toHexString(firmwareVersion));
        return json;
    }


    @Override
    public boolean equals(Object obj) {
        // Strings and the boxed offset compare null-safely through Intrinsics.areEqual, and arrays
        // compare by content. When the other side has a password or pinKey, a null one here is
        // compared as an empty array; when the other side has none, this one must be null too.
        if (obj != null && obj instanceof PairingDataV5) {
            PairingDataV5 other = (PairingDataV5) obj;
            return (Intrinsics.areEqual(other.lockName, this.lockName) &&
                    other.vendorId == this.vendorId &&
                    other.lockType == this.lockType &&
                    other.protocolMajorVersion == this.protocolMajorVersion &&
                    other.protocolMinorVersion == this.protocolMinorVersion &&
                    other.dfuRevisionNumber == this.dfuRevisionNumber &&
                    other.lockVersion == this.lockVersion &&
                    Arrays.equals(other.bluetoothAdvertisementData, this.bluetoothAdvertisementData) &&
                    Arrays.equals(other.adminKey, this.adminKey) &&
                    (other.password != null ? Arrays.equals(other.password, this.password == null ? new byte[0] : this.password) : this.password == null) &&
                    (other.pinKey != null ? Arrays.equals(other.pinKey, this.pinKey == null ? new byte[0] : this.pinKey) : this.pinKey == null) &&
                    Intrinsics.areEqual(other.masterLockCode, this.masterLockCode) &&
                    Intrinsics.areEqual(other.gmtOffset, this.gmtOffset) &&
                    Intrinsics.areEqual(other.sdkVersion, this.sdkVersion) &&
                    other.platform == this.platform) &&
                    Arrays.equals(other.firmwareVersion, this.firmwareVersion);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds up the hash of each field, counting a null optional field as 0, then adds the
        // firmware hash and multiplies by 91. lockName is dereferenced directly, so it must be
        // non-null. Example: if the fields sum to 10 and firmwareVersion is null, the result is
        // (10 + 0) * 91 = 910.
        int hashCode = (this.lockName.hashCode() +
                Integer.valueOf(this.vendorId).hashCode()) +
                Integer.valueOf(this.lockType).hashCode() +
                Integer.valueOf(this.protocolMajorVersion).hashCode() +
                Integer.valueOf(this.protocolMinorVersion).hashCode() +
                Integer.valueOf(this.dfuRevisionNumber).hashCode() +
                Arrays.hashCode(this.adminKey) +
                (this.password != null ? Arrays.hashCode(this.password) : 0) +
                (this.pinKey != null
                        ? Arrays.hashCode(this.pinKey)
                        : 0) +
                (this.masterLockCode != null
                        ? this.masterLockCode.hashCode()
                        : 0) +
                (this.gmtOffset != null ? this.gmtOffset.hashCode()
                        : 0) +
                sdkVersion.hashCode() +
                Integer.valueOf(this.platform).hashCode();
        return (hashCode + (firmwareVersion != null ? Arrays.hashCode(this.firmwareVersion) : 0)) * 91;
    }

    @Override
    public String toString() {
        // Prints byte arrays as hex through ByteUtils and null values as the word null, and labels
        // the DFU revision as revisionNumber.
        return "PairingData.V5(lockName=" + this.lockName +
                ", vendorId=" + this.vendorId +
                ", lockType=" + this.lockType +
                ", protocolMajorVersion=" + this.protocolMajorVersion +
                ", protocolMinorVersion=" + this.protocolMinorVersion +
                ", revisionNumber=" + this.dfuRevisionNumber +
                ", adminKey=" + ByteUtils.bytesToHex(this.adminKey) +
                ", password=" + (this.password == null
                ? null
                : ByteUtils.bytesToHex(this.password)) +
                ", pinKey=" + (this.pinKey == null
                ? null
                : ByteUtils.bytesToHex(this.pinKey)) +
                ", masterLockCode=" + this.masterLockCode +
                ", gmtOffset=" + this.gmtOffset +
                "lockVersion=" + this.lockVersion +
                "bluetoothAdvertisingData=" + ByteUtils.bytesToHex(this.bluetoothAdvertisementData) +
                "sdkVersion=" + this.sdkVersion +
                "platform=" + this.platform +
                "firmwareVersion=" + (firmwareVersion == null ? null : ByteUtils.toHexString(this.firmwareVersion)) +
                ')';
    }

    public final String lockName;
    public final int vendorId;
    public final int lockType;
    public final int protocolMajorVersion;
    public final int protocolMinorVersion;
    public final int dfuRevisionNumber;
    public final byte[] adminKey;
    public final byte[] password;
    public final byte[] pinKey;
    public final String masterLockCode;
    public final Integer gmtOffset;
    public final int lockVersion;
    public final byte[] bluetoothAdvertisementData;
    public final byte[] firmwareVersion;
    /**
     * The constructor does not set this field, and it is not final, so it holds 0 until assigned.
     * Its value feeds toJson, equals and hashCode.
     */
    public int platform;
    public final String sdkVersion;

}
