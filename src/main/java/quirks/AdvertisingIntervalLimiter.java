/*
 * Decides whether a lock's advertisements should be reported as active by timing how often they
 * arrive. isSupported selects the device names and firmware versions that qualify. limit stores
 * each arrival time per device name and keeps the last five gaps in a BoundedLongList; when their
 * average is under 250 ms it returns a copy with the power state forced active. Both per-device
 * maps belong to the instance, persist across calls and are updated together under one lock.
 * ScanRequestArgs carries the inputs and the output.
 */
package quirks;

import android.bluetooth.le.ScanSettings;

import co.bratezo.ble.lock.LockType;
import co.bratezo.ble.lock.LockTypeKt;

import app.connectivity.AdvertisingParser;

import app.connectivity.PowerStateParser;

import java.util.HashMap;
import java.util.LinkedList;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvertisingIntervalLimiter extends FlagAwareBase<AdvertisingIntervalLimiter.ScanRequestArgs, AdvertisingIntervalLimiter.ScanRequestArgs, AdvertisingIntervalLimiter.ScanRequestArgs> {
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * Threshold in milliseconds; an average of exactly 250 does not count as short.
     */
    private static final double minInterval = 250.0d;
    /**
     * Last arrival time in milliseconds per device name; limit updates it on every call, including
     * calls that return early.
     */
    @NotNull
    public HashMap<String, Long> lastSeenTimes = new HashMap<>();
    /**
     * Up to five recent gaps per device name, touched by limit only while it holds the
     * lastSeenTimes monitor.
     */
    @NotNull
    public HashMap<String, BoundedLongList> smoothedIntervals = new HashMap<>();

    @NotNull
    public ScanRequestArgs limit(@NotNull ScanRequestArgs args) {
        Intrinsics.checkNotNullParameter(args, "args");
        String bluetoothDeviceName = args.getBluetoothDeviceName();
        AdvertisingParser details = args.getAdvertisingDetails();
        long advertisementReceivedAt = System.currentTimeMillis();
        // One monitor covers both maps, so concurrent calls cannot interleave the timestamp
        // read-then-put with the list update.
        synchronized (this.lastSeenTimes) {
            Object lastSeen = this.lastSeenTimes.get(bluetoothDeviceName);
            this.lastSeenTimes.put(bluetoothDeviceName, Long.valueOf(advertisementReceivedAt));
            // First sighting of a name: there is no gap yet, so nothing is recorded and the args
            // pass through unchanged.
            if (lastSeen == null) {
                return args;
            }
            // Details that are already active need no correction, and the gap before them is not
            // added to the window.
            if (details.getPowerState().isActive()) {
                return args;
            }
            BoundedLongList storedTimes = this.smoothedIntervals.get(bluetoothDeviceName);
            if (storedTimes != null) {
                Intrinsics.checkNotNullExpressionValue(storedTimes, "smoothedIntervals[bluetoothDeviceName]");
                CollectionsKt.averageOfLong(storedTimes);
            }
            // Example: a previous arrival at 1000 and a current one at 1180 give a gap of 180 ms.
            long elapsed = advertisementReceivedAt - ((Number) lastSeen).longValue();
            if (!this.smoothedIntervals.containsKey(bluetoothDeviceName)) {
                this.smoothedIntervals.put(bluetoothDeviceName, new BoundedLongList(5));
            }
            BoundedLongList boundedLongList = this.smoothedIntervals.get(bluetoothDeviceName);
            Intrinsics.checkNotNull(boundedLongList);
            boundedLongList.addLimited(elapsed);
            BoundedLongList boundedLongList2 = this.smoothedIntervals.get(bluetoothDeviceName);
            Intrinsics.checkNotNull(boundedLongList2);
            // The list cannot be empty here because a gap was just added. Example: gaps of 180,
            // 300 and 200 average about 226.7, below 250, so the result is forced active; adding
            // 400 and 350 lifts the average to 286, and the args come back unchanged.
            double average = CollectionsKt.averageOfLong(boundedLongList2);
            // The short-average branch below uses ScanRequestArgs mask 6, which keeps the name and
            // settings and replaces only the details; the input object is left as it is.
            Unit unit = Unit.INSTANCE;
            // A short average advertising interval marks the lock as active.
            return average < minInterval ? ScanRequestArgs.copy$default(args, AdvertisingParser.copy$default(details, null, PowerStateParser.copy$default(details.getPowerState(), true, false, null, 6, null), 1, null), null, null, 6, null) : args;
        }
    }

    /**
     * Returns true for names containing IGM201 or IGM202 with a deadbolt type at major 1, minor 0,
     * patch 0, revision 0. It also returns true for names containing IGM202 with a mortise type at
     * major 1, minor 0, patch 0, revision 1. Every other combination is false.
     */
    public boolean isSupported(@NotNull ScanRequestArgs args) {
        boolean z;
        Intrinsics.checkNotNullParameter(args, "args");
        String bluetoothDeviceName = args.getBluetoothDeviceName();
        // Early exit: both qualifying names contain this substring. The false argument makes all
        // of these matches case-sensitive.
        if (!StringsKt.contains(bluetoothDeviceName, "IGM", false)) {
            return false;
        }
        AdvertisingParser details = args.getAdvertisingDetails();
        if ((StringsKt.contains(bluetoothDeviceName, "IGM201", false) && LockTypeKt.lockTypeFromValue(details.getLockBluetoothVersion().getLockType()) == LockType.DEADBOLT && details.getLockBluetoothVersion().getMajorVersion() == 1 && details.getLockBluetoothVersion().getMinorVersion() == 0 && details.getLockBluetoothVersion().getPatchVersion() == 0 && details.getLockBluetoothVersion().getRevision() == 0) || (StringsKt.contains(bluetoothDeviceName, "IGM202", false) && LockTypeKt.lockTypeFromValue(details.getLockBluetoothVersion().getLockType()) == LockType.DEADBOLT && details.getLockBluetoothVersion().getMajorVersion() == 1 && details.getLockBluetoothVersion().getMinorVersion() == 0 && details.getLockBluetoothVersion().getPatchVersion() == 0 && details.getLockBluetoothVersion().getRevision() == 0)) {
            z = true;
        } else if (StringsKt.contains(bluetoothDeviceName, "IGM202", false) && LockTypeKt.lockTypeFromValue(details.getLockBluetoothVersion().getLockType()) == LockType.MORTISE && details.getLockBluetoothVersion().getMajorVersion() == 1 && details.getLockBluetoothVersion().getMinorVersion() == 0 && details.getLockBluetoothVersion().getPatchVersion() == 0 && details.getLockBluetoothVersion().getRevision() == 1) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Sliding window of Long values over a raw LinkedList; the Object-typed lookups and removal
     * answer false or -1 for non-Long arguments.
     */
    public static final class BoundedLongList extends LinkedList {
        /**
         * Must be at least 1: at size 0, addLimited would call remove() on an empty LinkedList,
         * which throws NoSuchElementException.
         */
        public final int maxSize;

        public BoundedLongList(int maxSize) {
            this.maxSize = maxSize;
        }

        // Drops the oldest value once the list is full.
        public boolean addLimited(long l) {
            // remove() takes the head, which is the oldest value since adds append at the tail;
            // with capacity 5 holding 1 to 5, adding 6 leaves 2 to 6.
            if (size() >= this.maxSize) {
                remove();
            }
            // Calls LinkedList.add directly, because this class's add would route back here and
            // recurse endlessly.
            return super.add(Long.valueOf(l));
        }

        @Override
        public final boolean contains(Object obj) {
            if (obj instanceof Long) {
                return containsLong((Long) obj);
            }
            return false;
        }

        public boolean containsLong(Long l) {
            return super.contains(l);
        }

        public int getSize() {
            return super.size();
        }

        @Override
        public final int size() {
            return getSize();
        }

        @Override
        public final int indexOf(Object obj) {
            if (obj instanceof Long) {
                return indexOfLong((Long) obj);
            }
            return -1;
        }

        public int indexOfLong(Long l) {
            return super.indexOf(l);
        }

        @Override
        public final int lastIndexOf(Object obj) {
            if (obj instanceof Long) {
                return lastIndexOfLong((Long) obj);
            }
            return -1;
        }

        public int lastIndexOfLong(Long l) {
            return super.lastIndexOf(l);
        }

        @Override
        public final boolean remove(Object obj) {
            if (obj instanceof Long) {
                return removeLong((Long) obj);
            }
            return false;
        }

        public boolean removeLong(Long l) {
            return super.remove(l);
        }

        /**
         * Funnels every generic add through addLimited so the size bound holds; a non-Number
         * argument throws ClassCastException.
         */
        @Override
        public boolean add(Object obj) {
            return addLimited(((Number) obj).longValue());
        }
    }

    /**
     * Has no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Immutable bundle of details, name and scan settings. equals, hashCode and toString cover all
     * three fields, though scanSettings has no getter.
     */
    public static final class ScanRequestArgs {
        @NotNull
        public final AdvertisingParser advertisingDetails;
        @NotNull
        public final String bluetoothDeviceName;
        @NotNull
        public final ScanSettings scanSettings;

        public ScanRequestArgs(@NotNull AdvertisingParser advertisingDetails, @NotNull String bluetoothDeviceName, @NotNull ScanSettings scanSettings) {
            Intrinsics.checkNotNullParameter(advertisingDetails, "advertisingDetails");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
            this.advertisingDetails = advertisingDetails;
            this.bluetoothDeviceName = bluetoothDeviceName;
            this.scanSettings = scanSettings;
        }

        /**
         * Each set mask bit keeps the existing field instead of the passed value: 1 keeps the
         * details, 2 the name and 4 the settings.
         */
        public static ScanRequestArgs copy$default(ScanRequestArgs scanRequestArgs, AdvertisingParser advertisingParser, String str, ScanSettings scanSettings, int mask, Object obj) {
            if ((mask & 1) != 0) {
                advertisingParser = scanRequestArgs.advertisingDetails;
            }
            if ((mask & 2) != 0) {
                str = scanRequestArgs.bluetoothDeviceName;
            }
            if ((mask & 4) != 0) {
                scanSettings = scanRequestArgs.scanSettings;
            }
            return scanRequestArgs.copy(advertisingParser, str, scanSettings);
        }

        @NotNull
        public final ScanRequestArgs copy(@NotNull AdvertisingParser advertisingDetails, @NotNull String bluetoothDeviceName, @NotNull ScanSettings scanSettings) {
            Intrinsics.checkNotNullParameter(advertisingDetails, "advertisingDetails");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
            return new ScanRequestArgs(advertisingDetails, bluetoothDeviceName, scanSettings);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ScanRequestArgs)) {
                return false;
            }
            ScanRequestArgs scanRequestArgs = (ScanRequestArgs) obj;
            if (!Intrinsics.areEqual(this.advertisingDetails, scanRequestArgs.advertisingDetails)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.bluetoothDeviceName, scanRequestArgs.bluetoothDeviceName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.scanSettings, scanRequestArgs.scanSettings)) {
                return false;
            }
            return true;
        }

        @NotNull
        public final AdvertisingParser getAdvertisingDetails() {
            return this.advertisingDetails;
        }

        @NotNull
        public final String getBluetoothDeviceName() {
            return this.bluetoothDeviceName;
        }

        @Override
        public int hashCode() {
            return (((this.advertisingDetails.hashCode() * 31) + this.bluetoothDeviceName.hashCode()) * 31) + this.scanSettings.hashCode();
        }

        @NotNull
        public String toString() {
            return "Args(advertisingDetails=" + ((Object) this.advertisingDetails) + ", bluetoothDeviceName=" + this.bluetoothDeviceName + ", scanSettings=" + this.scanSettings + ')';
        }
    }
}
