/*
 * Turns a status response into a LockStatus by copying each value across unchanged, with two
 * conversions. The Wi-Fi band integer becomes a band type, and the raw nearby-lock signal bytes
 * become a list of maps. Any value missing from the response stays null in the result.
 */
package app.lock.status;

import co.bratezo.ble.lock.WifiNetworkBandType;
import co.bratezo.ble.lock.WifiNetworkBandTypeKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lock.protocol.message.GetStatusResponse;
import lock.protocol.message.LockRssiKt;
import lock.protocol.message.LockRssi;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

public final class LockStatusMapperKt {
   public static final LockStatus toLockStatus(GetStatusResponse response) {
      // A null response is rejected before any getter is called.
      Intrinsics.checkNotNullParameter(response, "<this>");
      Boolean lockOpen = response.getLockOpen();
      Integer nbNetworkStatus = response.getNbNetworkStatus();
      Integer doorOpen = response.getDoorOpen();
      Integer wifiNetworkStatus = response.getWifiNetworkStatus();
      Integer nbSimCardStatus = response.getNbNetworkSimCardStatus();
      // The response's last connected time fills the LockStatus field named last connection time.
      Integer nbLastConnectedTime = response.getNbNetworkLastConnectedTime();
      String nbNetworkApn = response.getNbNetworkApn();
      Integer nbRsrp = response.getNbNetworkRsrp();
      Integer nbRssi = response.getNbNetworkRssi();
      Integer nbRsrq = response.getNbNetworkRsrq();
      Integer nbSinr = response.getNbNetworkSinr();
      String nbImsi = response.getNbNetworkImsi();
      String nbCellId = response.getNbNetworkCellId();
      Integer nbNetworkBand = response.getNbNetworkBand();
      byte[] wifiSsid = response.getWifiNetworkSsid();
      byte[] wifiIpaddr = response.getWifiNetworkIpaddr();
      byte[] wifiDns = response.getWifiNetworkDns();
      Integer wifiChannel = response.getWifiNetworkChannel();
      Integer wifiBandValue = response.getWifiNetworkBand();
      WifiNetworkBandType wifiBand;
      // Only a band that is present is converted; null stays null and is not passed to the lookup.
      if (wifiBandValue != null) {
         wifiBand = WifiNetworkBandTypeKt.wifiBandTypeFromValue(wifiBandValue.intValue());
      } else {
         wifiBand = null;
      }

      Integer wifiRssi = response.getWifiNetworkRssi();
      Integer pinsMaxCapacity = response.getPinsMaxCapacity();
      Integer pinsCurrentActive = response.getPinsCurrentActive();
      Long internalStorageFree = response.getInternalStorageFree();
      Long internalStorageUsed = response.getInternalStorageUsed();
      Integer lastHeartbeatAttempt = response.getLastHeartbeatAttempt();
      // This stays null when the response has no signal bytes or they parse to null. In that case
      // the status carries no list at all, not an empty one.
      ArrayList rssiList = null;
      byte[] rssiBytes = response.getLockRssiList();
      if (rssiBytes != null) {
         Iterable devices = LockRssiKt.toLockRssiList(rssiBytes);
         if (devices != null) {
            // Each nearby device becomes a map of its Bluetooth name and signal strength
            Collection mapped = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(devices, 10)));
            Iterator iterator = devices.iterator();

            while(iterator.hasNext()) {
               LockRssi device = (LockRssi)iterator.next();
               // The lock id goes under the key bluetoothName. For example, an entry with id A and
               // rssi -70 becomes the read-only map {bluetoothName=A, rssi=-70}.
               mapped.add(MapsKt.mapOf(TuplesKt.to("bluetoothName", device.getLockId()), TuplesKt.to("rssi", device.getRssi())));
            }

            rssiList = (ArrayList)mapped;
         }
      }

      Integer locksMaxCapacity = response.getLocksMaxCapacity();
      Integer locksCurrentAdded = response.getLocksCurrentAdded();
      Integer hasLogs = response.getHasLogs();
      Integer lockingDirection = response.getLockingDirection();
      // The arguments follow the LockStatus constructor's order exactly. Many of them are Integer,
      // so a misplaced one would still compile and land in the wrong field.
      return new LockStatus(lockOpen, nbNetworkStatus, doorOpen, wifiNetworkStatus, nbSimCardStatus, nbLastConnectedTime, nbNetworkApn, nbRsrp, nbRssi, nbRsrq, nbSinr, nbImsi, nbCellId, nbNetworkBand, wifiSsid, wifiIpaddr, wifiDns, wifiChannel, wifiBand, wifiRssi, pinsMaxCapacity, pinsCurrentActive, internalStorageFree, internalStorageUsed, lastHeartbeatAttempt, (List)rssiList, locksMaxCapacity, locksCurrentAdded, hasLogs, lockingDirection);
   }
}
