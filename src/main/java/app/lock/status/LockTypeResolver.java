/*
 * Works out a lock type from a Bluetooth device name and its manufacturer-specific advertising
 * bytes, through a single shared instance.
 */
package app.lock.status;

import co.bratezo.ble.lock.LockType;
import co.bratezo.ble.lock.LockTypeKt;

import app.connectivity.VersionParser;

import kotlin.jvm.internal.Intrinsics;


public final class LockTypeResolver {
   public static final LockTypeResolver INSTANCE = new LockTypeResolver();

   public final LockType resolveLockType(String name, byte[] bluetoothManufacturerSpecificData) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(bluetoothManufacturerSpecificData, "bluetoothManufacturerSpecificData");
      // Parses the version from the bytes, pairs it with the name, resolves with a new resolver
      // from the quirks package on each call, and maps the resulting integer type back to a
      // LockType.
      quirks.LockTypeResolver.ResolverArgs args = new quirks.LockTypeResolver.ResolverArgs(VersionParser.parse(bluetoothManufacturerSpecificData), name);
      return LockTypeKt.lockTypeFromValue((new quirks.LockTypeResolver()).resolve(args).getLockBluetoothVersion().getLockType());
   }
}
