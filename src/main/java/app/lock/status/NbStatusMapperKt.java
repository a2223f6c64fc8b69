/*
 * Copies a cellular status response into an NbStatus field by field, in the constructor's order.
 */
package app.lock.status;

import lock.protocol.message.GetNBStatusResponse;

import kotlin.jvm.internal.Intrinsics;

public final class NbStatusMapperKt {
   public static final NbStatus toNbStatus(GetNBStatusResponse response) {
      // A null response is rejected before any getter runs.
      Intrinsics.checkNotNullParameter(response, "<this>");
      // A null IMEI from the response makes the NbStatus constructor throw.
      return new NbStatus(response.getResult(), response.getImei(), response.getIccid(), response.getImsi(), response.getModuleFwVersion(), response.getNetworkProvider(), response.getRoaming(), response.getNetworkType(), response.getFreqBand(), response.getRsrp(), response.getRssi(), response.getRsrq(), response.getSinr(), response.getPlmn(), response.getTac(), response.getCellId());
   }
}
