/*
 * Holds one snapshot of lock state as thirty immutable fields: lock and door state, cellular and
 * Wi-Fi readings, PIN, lock and storage counts, nearby-lock signal entries, and log and direction
 * values. Every field is a nullable reference, so null marks a value the snapshot lacks; nothing
 * is checked or defaulted. The constructor only stores what it is given. equals, hashCode and
 * toString each walk the fields in declaration order and handle the three byte arrays by content.
 * The status mapper in this package builds instances from a status response.
 */
package app.lock.status;

import co.bratezo.ble.lock.WifiNetworkBandType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class LockStatus {
   /**
    * lockOpen is the only Boolean field. doorOpen and the other states are Integer codes, and this
    * class does not interpret them.
    */
   public final Boolean lockOpen;
   public final Integer nbNetworkStatus;
   public final Integer doorOpen;
   public final Integer wifiNetworkStatus;
   public final Integer nbNetworkSimCardStatus;
   /**
    * The mapper fills this from the response's last connected time getter, so the two names
    * differ.
    */
   public final Integer nbNetworkLastConnectionTime;
   public final String nbNetworkApn;
   public final Integer nbNetworkRsrp;
   public final Integer nbNetworkRssi;
   public final Integer nbNetworkRsrq;
   public final Integer nbNetworkSinr;
   public final String nbNetworkImsi;
   public final String nbNetworkCellId;
   public final Integer nbNetworkBand;
   /**
    * The Wi-Fi name, address and DNS values are raw byte arrays. They are kept by reference and
    * compared, hashed and printed by content.
    */
   public final byte[] wifiNetworkSsid;
   public final byte[] wifiNetworkIpaddr;
   public final byte[] wifiNetworkDns;
   public final Integer wifiNetworkChannel;
   /**
    * The mapper converts this from an integer; it is null when the response carried no band.
    */
   public final WifiNetworkBandType wifiNetworkBand;
   public final Integer wifiNetworkRssi;
   public final Integer pinsMaxCapacity;
   public final Integer pinsCurrentActive;
   /**
    * The storage counters are the only Long fields, and they are compared and hashed through Long.
    */
   public final Long internalStorageFree;
   public final Long internalStorageUsed;
   public final Integer lastHeartBeatAttempt;
   /**
    * When built by the mapper, each element is a map with the keys bluetoothName and rssi. The
    * declared type allows any string keys and values. The whole list is null when the response had
    * no signal data.
    */
   public final List<Map<String, Object>> lockRssiList;
   public final Integer locksMaxCapacity;
   public final Integer locksCurrentAdded;
   public final Integer hasLogs;
   public final Integer lockingDirection;

   /**
    * Stores each argument as given, with no null checks or copies. Many parameters share the type
    * Integer, so swapping two at a call site still compiles; callers must match the field order
    * exactly.
    */
   public LockStatus(Boolean lockOpen, Integer nbNetworkStatus, Integer doorOpen, Integer wifiNetworkStatus, Integer nbNetworkSimCardStatus, Integer nbNetworkLastConnectionTime, String nbNetworkApn, Integer nbNetworkRsrp, Integer nbNetworkRssi, Integer nbNetworkRsrq, Integer nbNetworkSinr, String nbNetworkImsi, String nbNetworkCellId, Integer nbNetworkBand, byte[] wifiNetworkSsid, byte[] wifiNetworkIpaddr, byte[] wifiNetworkDns, Integer wifiNetworkChannel, WifiNetworkBandType wifiNetworkBand, Integer wifiNetworkRssi, Integer pinsMaxCapacity, Integer pinsCurrentActive, Long internalStorageFree, Long internalStorageUsed, Integer lastHeartBeatAttempt, List<? extends Map<String, ? extends Object>> lockRssiList, Integer locksMaxCapacity, Integer locksCurrentAdded, Integer hasLogs, Integer lockingDirection) {
      super();
      this.lockOpen = lockOpen;
      this.nbNetworkStatus = nbNetworkStatus;
      this.doorOpen = doorOpen;
      this.wifiNetworkStatus = wifiNetworkStatus;
      this.nbNetworkSimCardStatus = nbNetworkSimCardStatus;
      this.nbNetworkLastConnectionTime = nbNetworkLastConnectionTime;
      this.nbNetworkApn = nbNetworkApn;
      this.nbNetworkRsrp = nbNetworkRsrp;
      this.nbNetworkRssi = nbNetworkRssi;
      this.nbNetworkRsrq = nbNetworkRsrq;
      this.nbNetworkSinr = nbNetworkSinr;
      this.nbNetworkImsi = nbNetworkImsi;
      this.nbNetworkCellId = nbNetworkCellId;
      this.nbNetworkBand = nbNetworkBand;
      this.wifiNetworkSsid = wifiNetworkSsid;
      this.wifiNetworkIpaddr = wifiNetworkIpaddr;
      this.wifiNetworkDns = wifiNetworkDns;
      this.wifiNetworkChannel = wifiNetworkChannel;
      this.wifiNetworkBand = wifiNetworkBand;
      this.wifiNetworkRssi = wifiNetworkRssi;
      this.pinsMaxCapacity = pinsMaxCapacity;
      this.pinsCurrentActive = pinsCurrentActive;
      this.internalStorageFree = internalStorageFree;
      this.internalStorageUsed = internalStorageUsed;
      this.lastHeartBeatAttempt = lastHeartBeatAttempt;
      // The double cast views the wildcard list as List<Map<String, Object>> without copying it or
      // checking its elements, so the field holds the caller's list object.
      this.lockRssiList = (List<Map<String, Object>>) (List) lockRssiList;
      this.locksMaxCapacity = locksMaxCapacity;
      this.locksCurrentAdded = locksCurrentAdded;
      this.hasLogs = hasLogs;
      this.lockingDirection = lockingDirection;
   }

   /**
    * Returns the stored array itself. Writing into it changes what equals, hashCode and toString
    * report for this instance.
    */
   public final byte[] getWifiNetworkIpaddr() {
      return this.wifiNetworkIpaddr;
   }

   public final Integer getWifiNetworkRssi() {
      return this.wifiNetworkRssi;
   }

   /**
    * Same as the address getter: the array is shared, not copied.
    */
   public final byte[] getWifiNetworkSsid() {
      return this.wifiNetworkSsid;
   }

   public final Integer getWifiNetworkStatus() {
      return this.wifiNetworkStatus;
   }

   public final Integer getDoorOpen() {
      return this.doorOpen;
   }

   public final Integer getHasLogs() {
      return this.hasLogs;
   }

   public final Long getInternalStorageFree() {
      return this.internalStorageFree;
   }

   public final Long getInternalStorageUsed() {
      return this.internalStorageUsed;
   }

   public final Integer getLastHeartBeatAttempt() {
      return this.lastHeartBeatAttempt;
   }

   public final Boolean getLockOpen() {
      return this.lockOpen;
   }

   /**
    * Returns the list the constructor received, which may be null.
    */
   public final List<Map<String, Object>> getLockRssiList() {
      return this.lockRssiList;
   }

   public final Integer getLockingDirection() {
      return this.lockingDirection;
   }

   public final Integer getLocksCurrentAdded() {
      return this.locksCurrentAdded;
   }

   public final Integer getLocksMaxCapacity() {
      return this.locksMaxCapacity;
   }

   public final String getNbNetworkApn() {
      return this.nbNetworkApn;
   }

   public final WifiNetworkBandType getWifiNetworkBand() {
      return this.wifiNetworkBand;
   }

   public final Integer getWifiNetworkChannel() {
      return this.wifiNetworkChannel;
   }

   public final byte[] getWifiNetworkDns() {
      return this.wifiNetworkDns;
   }

   public final Integer getNbNetworkBand() {
      return this.nbNetworkBand;
   }

   public final String getNbNetworkCellId() {
      return this.nbNetworkCellId;
   }

   public final String getNbNetworkImsi() {
      return this.nbNetworkImsi;
   }

   public final Integer getNbNetworkLastConnectionTime() {
      return this.nbNetworkLastConnectionTime;
   }

   public final Integer getNbNetworkRsrp() {
      return this.nbNetworkRsrp;
   }

   public final Integer getNbNetworkRsrq() {
      return this.nbNetworkRsrq;
   }

   public final Integer getNbNetworkRssi() {
      return this.nbNetworkRssi;
   }

   public final Integer getNbNetworkSimCardStatus() {
      return this.nbNetworkSimCardStatus;
   }

   public final Integer getNbNetworkSinr() {
      return this.nbNetworkSinr;
   }

   public final Integer getNbNetworkStatus() {
      return this.nbNetworkStatus;
   }

   public final Integer getPinsCurrentActive() {
      return this.pinsCurrentActive;
   }

   public final Integer getPinsMaxCapacity() {
      return this.pinsMaxCapacity;
   }

   /**
    * Compares all thirty fields in declaration order and returns false at the first mismatch.
    * Boxed numbers, strings and the list go through Intrinsics.areEqual, which treats two nulls as
    * equal and otherwise calls equals. The byte arrays use Arrays.equals, so two distinct arrays
    * holding the same bytes match.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LockStatus)) {
         return false;
      } else {
         LockStatus that = (LockStatus)other;
         // The order of checks only decides how soon a mismatch returns; it does not change the
         // result.
         if (!Intrinsics.areEqual(this.lockOpen, that.lockOpen)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkStatus, that.nbNetworkStatus)) {
            return false;
         } else if (!Intrinsics.areEqual(this.doorOpen, that.doorOpen)) {
            return false;
         } else if (!Intrinsics.areEqual(this.wifiNetworkStatus, that.wifiNetworkStatus)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkSimCardStatus, that.nbNetworkSimCardStatus)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkLastConnectionTime, that.nbNetworkLastConnectionTime)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkApn, that.nbNetworkApn)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkRsrp, that.nbNetworkRsrp)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkRssi, that.nbNetworkRssi)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkRsrq, that.nbNetworkRsrq)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkSinr, that.nbNetworkSinr)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkImsi, that.nbNetworkImsi)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkCellId, that.nbNetworkCellId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nbNetworkBand, that.nbNetworkBand)) {
            return false;
         } else if (!Arrays.equals(this.wifiNetworkSsid, that.wifiNetworkSsid)) {
            return false;
         } else if (!Arrays.equals(this.wifiNetworkIpaddr, that.wifiNetworkIpaddr)) {
            return false;
         } else if (!Arrays.equals(this.wifiNetworkDns, that.wifiNetworkDns)) {
            return false;
         } else if (!Intrinsics.areEqual(this.wifiNetworkChannel, that.wifiNetworkChannel)) {
            return false;
         } else if (this.wifiNetworkBand != that.wifiNetworkBand) {
            return false;
         } else if (!Intrinsics.areEqual(this.wifiNetworkRssi, that.wifiNetworkRssi)) {
            return false;
         } else if (!Intrinsics.areEqual(this.pinsMaxCapacity, that.pinsMaxCapacity)) {
            return false;
         } else if (!Intrinsics.areEqual(this.pinsCurrentActive, that.pinsCurrentActive)) {
            return false;
         } else if (!Intrinsics.areEqual(this.internalStorageFree, that.internalStorageFree)) {
            return false;
         } else if (!Intrinsics.areEqual(this.internalStorageUsed, that.internalStorageUsed)) {
            return false;
         } else if (!Intrinsics.areEqual(this.lastHeartBeatAttempt, that.lastHeartBeatAttempt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.lockRssiList, that.lockRssiList)) {
            return false;
         } else if (!Intrinsics.areEqual(this.locksMaxCapacity, that.locksMaxCapacity)) {
            return false;
         } else if (!Intrinsics.areEqual(this.locksCurrentAdded, that.locksCurrentAdded)) {
            return false;
         } else if (!Intrinsics.areEqual(this.hasLogs, that.hasLogs)) {
            return false;
         } else {
            // The last field's comparison is the result itself.
            return Intrinsics.areEqual(this.lockingDirection, that.lockingDirection);
         }
      }
   }

   /**
    * Folds the fields in the same order as equals, applying result = (result + fieldHash) * 31
    * after each one, with null adding 0; the last field is added without the final multiply. With
    * every field null the result is 0. With only hasLogs = 1 and lockingDirection = 2 set, the
    * fold is still 0 up to hasLogs, then (0 + 1) * 31 = 31, and 31 + 2 = 33. Larger values
    * overflow int and wrap, which is harmless for a hash.
    */
   @Override
   public int hashCode() {
      Boolean open = this.lockOpen;
      // Zero, the contribution of a null lockingDirection.
      byte nullHash = 0;
      int fieldHash;
      if (open == null) {
         fieldHash = 0;
      } else {
         fieldHash = open.hashCode();
      }

      // The first field seeds the fold: its hash times 31 becomes the starting result.
      int result = fieldHash * 31;
      Integer intValue = this.nbNetworkStatus;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.doorOpen;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.wifiNetworkStatus;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkSimCardStatus;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkLastConnectionTime;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      String text = this.nbNetworkApn;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkRsrp;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkRssi;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkRsrq;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkSinr;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      text = this.nbNetworkImsi;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      result = (result + fieldHash) * 31;
      text = this.nbNetworkCellId;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.nbNetworkBand;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      // Arrays are hashed by content, not identity, to agree with Arrays.equals in equals.
      byte[] bytes = this.wifiNetworkSsid;
      if (bytes == null) {
         fieldHash = 0;
      } else {
         fieldHash = Arrays.hashCode(bytes);
      }

      result = (result + fieldHash) * 31;
      bytes = this.wifiNetworkIpaddr;
      if (bytes == null) {
         fieldHash = 0;
      } else {
         fieldHash = Arrays.hashCode(bytes);
      }

      result = (result + fieldHash) * 31;
      bytes = this.wifiNetworkDns;
      if (bytes == null) {
         fieldHash = 0;
      } else {
         fieldHash = Arrays.hashCode(bytes);
      }

      result = (result + fieldHash) * 31;
      intValue = this.wifiNetworkChannel;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      // An enum's hash is identity-based, so this part may differ from one run to the next. Within
      // a run it stays consistent with the reference comparison in equals.
      WifiNetworkBandType band = this.wifiNetworkBand;
      if (band == null) {
         fieldHash = 0;
      } else {
         fieldHash = band.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.wifiNetworkRssi;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.pinsMaxCapacity;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.pinsCurrentActive;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      Long longValue = this.internalStorageFree;
      if (longValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = longValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      longValue = this.internalStorageUsed;
      if (longValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = longValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.lastHeartBeatAttempt;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      // A list's hash combines its maps' hashes in order, which matches list equality.
      List<Map<String, Object>> list = this.lockRssiList;
      if (list == null) {
         fieldHash = 0;
      } else {
         fieldHash = list.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.locksMaxCapacity;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.locksCurrentAdded;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.hasLogs;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      result = (result + fieldHash) * 31;
      intValue = this.lockingDirection;
      // A null last field adds nothing; otherwise its hash is added with no further multiply.
      fieldHash = nullHash;
      if (intValue != null) {
         fieldHash = intValue.hashCode();
      }

      return result + fieldHash;
   }

   /**
    * Prints every field as name=value in declaration order. The byte arrays go through
    * Arrays.toString, so their contents appear as signed decimals: a byte holding 0xC0 prints as
    * -64, and a null array prints as null.
    */
   @Override
   public String toString() {
      return "LockStatus(lockOpen=" + this.lockOpen + ", nbNetworkStatus=" + this.nbNetworkStatus + ", doorOpen=" + this.doorOpen + ", wifiNetworkStatus=" + this.wifiNetworkStatus + ", nbNetworkSimCardStatus=" + this.nbNetworkSimCardStatus + ", nbNetworkLastConnectionTime=" + this.nbNetworkLastConnectionTime + ", nbNetworkApn=" + this.nbNetworkApn + ", nbNetworkRsrp=" + this.nbNetworkRsrp + ", nbNetworkRssi=" + this.nbNetworkRssi + ", nbNetworkRsrq=" + this.nbNetworkRsrq + ", nbNetworkSinr=" + this.nbNetworkSinr + ", nbNetworkImsi=" + this.nbNetworkImsi + ", nbNetworkCellId=" + this.nbNetworkCellId + ", nbNetworkBand=" + this.nbNetworkBand + ", wifiNetworkSsid=" + Arrays.toString(this.wifiNetworkSsid) + ", wifiNetworkIpaddr=" + Arrays.toString(this.wifiNetworkIpaddr) + ", wifiNetworkDns=" + Arrays.toString(this.wifiNetworkDns) + ", wifiNetworkChannel=" + this.wifiNetworkChannel + ", wifiNetworkBand=" + this.wifiNetworkBand + ", wifiNetworkRssi=" + this.wifiNetworkRssi + ", pinsMaxCapacity=" + this.pinsMaxCapacity + ", pinsCurrentActive=" + this.pinsCurrentActive + ", internalStorageFree=" + this.internalStorageFree + ", internalStorageUsed=" + this.internalStorageUsed + ", lastHeartBeatAttempt=" + this.lastHeartBeatAttempt + ", lockRssiList=" + this.lockRssiList + ", locksMaxCapacity=" + this.locksMaxCapacity + ", locksCurrentAdded=" + this.locksCurrentAdded + ", hasLogs=" + this.hasLogs + ", lockingDirection=" + this.lockingDirection + ")";
   }
}
