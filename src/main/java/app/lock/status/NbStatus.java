/*
 * Holds the answer to a cellular status query: an integer result, the module's identifiers and
 * firmware version, roaming and network details, signal readings, and cell location strings. Only
 * result and imei are always present: result is a primitive, and the constructor rejects a null
 * imei. Every other field may be null. equals, hashCode and toString walk the sixteen fields in
 * declaration order, treating two nulls as equal and a null as hash 0.
 */
package app.lock.status;

import kotlin.jvm.internal.Intrinsics;

public final class NbStatus {
   /**
    * This is the only primitive field, so it never holds null and equals compares it with !=.
    */
   public final int result;
   /**
    * Required: a null imei makes the constructor throw.
    */
   public final String imei;
   public final String iccid;
   public final String imsi;
   public final String moduleFwVersion;
   public final String networkProvider;
   public final Boolean roaming;
   public final Integer networkType;
   public final Integer freqBand;
   public final Integer rsrp;
   public final Integer rssi;
   public final Integer rsrq;
   public final Integer sinr;
   public final String plmn;
   public final String tac;
   public final String cellId;

   /**
    * Stores the arguments as given. Several share the String or Integer types, so a call with two
    * of them swapped still compiles; callers must keep the declared order.
    */
   public NbStatus(int result, String imei, String iccid, String imsi, String moduleFwVersion, String networkProvider, Boolean roaming, Integer networkType, Integer freqBand, Integer rsrp, Integer rssi, Integer rsrq, Integer sinr, String plmn, String tac, String cellId) {
      super();
      // This check runs before any assignment, so a rejected call builds nothing.
      Intrinsics.checkNotNullParameter(imei, "imei");
      this.result = result;
      this.imei = imei;
      this.iccid = iccid;
      this.imsi = imsi;
      this.moduleFwVersion = moduleFwVersion;
      this.networkProvider = networkProvider;
      this.roaming = roaming;
      this.networkType = networkType;
      this.freqBand = freqBand;
      this.rsrp = rsrp;
      this.rssi = rssi;
      this.rsrq = rsrq;
      this.sinr = sinr;
      this.plmn = plmn;
      this.tac = tac;
      this.cellId = cellId;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NbStatus)) {
         return false;
      } else {
         NbStatus that = (NbStatus)other;
         // The cheap primitive check comes first. imei is compared next with areEqual, even though
         // it cannot be null.
         if (this.result != that.result) {
            return false;
         } else if (!Intrinsics.areEqual(this.imei, that.imei)) {
            return false;
         } else if (!Intrinsics.areEqual(this.iccid, that.iccid)) {
            return false;
         } else if (!Intrinsics.areEqual(this.imsi, that.imsi)) {
            return false;
         } else if (!Intrinsics.areEqual(this.moduleFwVersion, that.moduleFwVersion)) {
            return false;
         } else if (!Intrinsics.areEqual(this.networkProvider, that.networkProvider)) {
            return false;
         } else if (!Intrinsics.areEqual(this.roaming, that.roaming)) {
            return false;
         } else if (!Intrinsics.areEqual(this.networkType, that.networkType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.freqBand, that.freqBand)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rsrp, that.rsrp)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rssi, that.rssi)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rsrq, that.rsrq)) {
            return false;
         } else if (!Intrinsics.areEqual(this.sinr, that.sinr)) {
            return false;
         } else if (!Intrinsics.areEqual(this.plmn, that.plmn)) {
            return false;
         } else if (!Intrinsics.areEqual(this.tac, that.tac)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.cellId, that.cellId);
         }
      }
   }

   @Override
   public int hashCode() {
      // Seeds the fold from the two fields that are never null, so no null checks are needed. With
      // result = 1, Integer.hashCode gives 1, and hash starts as (31 + imei hash) * 31. Each later
      // field then applies hash = (hash + fieldHash) * 31, with null adding 0.
      int hash = (Integer.hashCode(this.result) * 31 + this.imei.hashCode()) * 31;
      String text = this.iccid;
      // Zero, the contribution of a null cellId.
      byte nullHash = 0;
      int fieldHash;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.imsi;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.moduleFwVersion;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.networkProvider;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      Boolean flag = this.roaming;
      if (flag == null) {
         fieldHash = 0;
      } else {
         fieldHash = flag.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      Integer number = this.networkType;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      number = this.freqBand;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      number = this.rsrp;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      number = this.rssi;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      number = this.rsrq;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      number = this.sinr;
      if (number == null) {
         fieldHash = 0;
      } else {
         fieldHash = number.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.plmn;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.tac;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.cellId;
      // The last field is added without a final multiply, so it only shifts the hash by its own
      // value.
      fieldHash = nullHash;
      if (text != null) {
         fieldHash = text.hashCode();
      }

      return hash + fieldHash;
   }

   @Override
   public String toString() {
      // The text starts with the label NBStatus( and lists all sixteen fields in order; null
      // fields print as null.
      return "NBStatus(result=" + this.result + ", imei=" + this.imei + ", iccid=" + this.iccid + ", imsi=" + this.imsi + ", moduleFwVersion=" + this.moduleFwVersion + ", networkProvider=" + this.networkProvider + ", roaming=" + this.roaming + ", networkType=" + this.networkType + ", freqBand=" + this.freqBand + ", rsrp=" + this.rsrp + ", rssi=" + this.rssi + ", rsrq=" + this.rsrq + ", sinr=" + this.sinr + ", plmn=" + this.plmn + ", tac=" + this.tac + ", cellId=" + this.cellId + ")";
   }
}
