/*
 * Scans for BLE locks and turns matching advertisements into IglooLock objects delivered to
 * BleScanListener callbacks. startScan registers one ScanSession per listener in a synchronized
 * map, then posts the platform scan start to the given Handler, where it runs only if that same
 * session is still registered. stopScan removes the session, posts the platform stop to the main
 * looper and shuts down the session's thread pool. Each result is parsed on that pool by
 * parseScanResult, which checks manufacturer data, name and address, runs the advertisement
 * through the filter chain, checks the major version and asks the lock registry for a lock. Parse
 * failures of the library's exception type are dropped without telling the listener.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import app.connectivity.AdvertisingParser;
import app.connectivity.BluetoothStateMonitor;
import app.connectivity.ScanHandlers;
import app.lock.status.LockGattUuids;

import ble.support.ByteUtils;

import co.bratezo.ble.error.Exception.BluetoothException;
import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.IglooLock;

import quirks.AdvertisingFilterChain;

import ble.scanner.BleScanner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * A scanner to identify supported BLE locks.
 */
public final class BleLockScanner {
    public final BleScanner bleScanner;

    /**
     * The only filter passed to every platform scan this scanner starts.
     */
    public final ScanFilter scanFilter;

    /**
     * Applied to every parsed advertisement, with the device name and scan settings, before the
     * version check and payload extraction.
     */
    public final AdvertisingFilterChain scanningFixesManager;

    /**
     * Not used by the scanner itself; it is passed through to the lock registry for each lock it
     * creates or updates.
     */
    public final BluetoothStateMonitor lockParser;

    /**
     * Maps each listener to its active session; all reads and writes happen while holding this
     * map's monitor. A key is present from startScan until stopScan, so it also blocks a second
     * start for the same listener.
     */
    public final HashMap<BleScanListener, ScanSession> scanCallbacks;

    /**
     * Matches only advertisements that carry the lock service UUID and manufacturer data under id
     * 1466 whose bytes agree with the data array at every bit the mask array sets.
     */
    public BleLockScanner(BleScanner bleScanner, BluetoothStateMonitor lockParser) throws DecodingException {
        this(bleScanner, new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(LockGattUuids.lockServiceUuid))
                .setManufacturerData(1466, ByteUtils.hexToBytes("000100020000000000"),  ByteUtils.hexToBytes("010000000100000000"))
                .build(),
                new AdvertisingFilterChain(),
                lockParser);
    }

    public BleLockScanner(BleScanner bleScanner, ScanFilter scanFilter, AdvertisingFilterChain scanningFixesManager, BluetoothStateMonitor lockParser) {
        Intrinsics.checkNotNullParameter(bleScanner, "bleScanner");
        Intrinsics.checkNotNullParameter(scanFilter, "scanFilter");
        Intrinsics.checkNotNullParameter(scanningFixesManager, "scanningFixesManager");
        this.bleScanner = bleScanner;
        this.scanFilter = scanFilter;
        this.scanningFixesManager = scanningFixesManager;
        this.lockParser = lockParser;
        this.scanCallbacks = new HashMap();
    }

    /**
     * Checks run in a fixed order, and the first one that fails ends the call: manufacturer data,
     * then device name, then address, then the major version of the filtered advertisement. A
     * result that lacks both name and address therefore reports the empty name.
     */
    public final IglooLock parseScanResult(ScanResult scanResult, ScanSettings scanSettings, Handler handler, BluetoothAdapter bluetoothAdapter) throws DecodingException {
        Intrinsics.checkNotNullParameter(scanResult, "scanResult");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(bluetoothAdapter, "bluetoothAdapter");
        ScanRecord record = scanResult.getScanRecord();
        byte[] manufacturerData = record != null ? record.getManufacturerSpecificData(1466) : null;
        // Both a missing record or id and a present but zero-length array reach this throw.
        if (manufacturerData != null ? manufacturerData.length == 0 : true) {
            throw new DecodingException("Invalid scan result: Missing manufacturer data.");
        } else {
            AdvertisingParser advertisingParser = AdvertisingParser.fromBytes(manufacturerData);
            String name = scanResult.getDevice() != null ? scanResult.getDevice().getName() : null;
            if (name != null && !StringsKt.isBlank(scanResult.getDevice().getName())) {
                String address = scanResult.getDevice() != null ? scanResult.getDevice().getAddress() : null;
                if (address != null && !StringsKt.isBlank(scanResult.getDevice().getAddress())) {
                    name = scanResult.getDevice().getName();
                    Intrinsics.checkNotNullExpressionValue(name, "scanResult.device.name");
                    // The filtered advertisement, not the raw parse, drives both the version check
                    // and the payload given to the registry.
                    AdvertisingParser filteredAdvertising = this.scanningFixesManager.filter(advertisingParser, name, scanSettings);
                    if (!this.isSupportedMajorVersion(filteredAdvertising)) {
                        // This failure leaves as a plain java.lang.Exception through sneakyThrow,
                        // not as a DecodingException like the other checks.
                        throw sneakyThrow(new Exception("Invalid scan result: Unsupported this major version"));
                    } else {
                        IglooLock.LockRegistry.Companion factory = IglooLock.LockRegistry.Companion;
                        int rssi = scanResult.getRssi();
                        name = scanResult.getDevice().getName();
                        Intrinsics.checkNotNullExpressionValue(name, "scanResult.device.name");
                        address = scanResult.getDevice().getAddress();
                        Intrinsics.checkNotNullExpressionValue(address, "scanResult.device.address");
                        // The registry gets the signal strength, the name and address re-read from
                        // the device, the filtered payload, the handler, the adapter and
                        // lockParser; its result is returned as is.
                        return factory.createOrUpdateLock(rssi, name, address, filteredAdvertising.getPayload(), handler, bluetoothAdapter, this.lockParser);
                    }
                } else {
                    throw new DecodingException("Invalid scan result: Empty macAddress.");
                }
            } else {
                throw new DecodingException("Invalid scan result: Empty device name.");
            }
        }
    }

    @SuppressLint(value = {"MissingPermission"})
    public final void startScan(Context context, final ScanSettings scanSettings, final BleScanListener  callback, final Handler handler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(handler, "handler");
        final ScanSession session = new ScanSession();
        synchronized (this.scanCallbacks) {

            // A listener that already has a session is ignored, so its existing scan keeps running
            // with its first settings.
            if (this.scanCallbacks.containsKey(callback)) {
                return;
            }
            final ScanCallback androidScanCallback = new ScanCallback() {

                @Override
                @SuppressLint(value = {"MissingPermission"})
                public void onScanFailed(int status) {
                    // Stopping first removes the listener's session, so the listener can call
                    // startScan again from inside onError.
                    BleLockScanner.this.stopScan(callback);
                    // Status 123 gets the readable text; any other status is reported as its
                    // number.
                    String errorMsg = status == 123 ? "Calling scan too frequently." : String.valueOf(status);
                    BluetoothException exception = new BluetoothException("Scanning failed. Status: " + errorMsg);
                    callback.onError(exception);
                }

                @Override
                @SuppressLint(value = {"MissingPermission"})
                public void onScanResult(int callbackType, final  ScanResult result) {
                    if (result == null) {
                        return;
                    }

                    // Parsing runs on the session's pool rather than the platform callback thread,
                    // and each result gets its own task.
                    ExecutorService executor = session.getExecutor();
                    final BleLockScanner scanner = BleLockScanner.this;

                    Runnable runnable = () -> {
                            deliverResult(scanner, result, scanSettings, callback);
                        };
                    // After stopScan shuts the pool down, the platform callback may still fire
                    // until the posted stop runs. The pool can be shut down but not yet terminated
                    // here, so submit may throw RejectedExecutionException, which is ignored.
                    if (!executor.isTerminated()) {
                        try {
                            if (false) {
                                throw new InterruptedException();
                            }

                            executor.submit(runnable);
                        } catch (RejectedExecutionException | InterruptedException ignored) {
                            /* Do nothing */
                        }
                    }
                }

                @Override
                @SuppressLint(value = {"MissingPermission"})
                public void onBatchScanResults(List<ScanResult> results) {
                    if (results == null) {
                        return;
                    }
                    ExecutorService executor = session.getExecutor();
                    final BleLockScanner scanner = BleLockScanner.this;

                    // Every result in the batch is submitted separately, so a result that fails to
                    // parse does not stop the others from being delivered.
                    for (final ScanResult scanResult : results) {

                        Runnable runnable = () -> {
                                deliverBatchResult(scanner, scanResult, scanSettings, callback);
                        };
                        if (executor.isShutdown()) continue;
                        try {
                            executor.submit(runnable);
                        } catch (RejectedExecutionException rejectedExecutionException) {
                        }
                    }
                }
            };
            // The callback is set before the session goes into the map, so any session found in
            // the map has a callback for stopScanOnMain.
            session.setCallback(androidScanCallback);
            this.scanCallbacks.put(callback, session);
            handler.post(() -> {
                synchronized (this.scanCallbacks) {
                    // Comparing identity with the session created here stops the scan from
                    // starting if stopScan, or a stop and a new start, ran before this post was
                    // handled.
                    if (this.scanCallbacks.get(callback) == session) {
                        this.startScanOnHandler(this, scanSettings, androidScanCallback);
                    }
                }
            });
        }
    }

    @SuppressLint(value = {"MissingPermission"})
    public final void stopScan(BleScanListener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        synchronized (this.scanCallbacks) {
            // Removing under the lock means a pending start post that has not yet run sees no
            // session and does nothing.
            ScanSession scanSession = this.scanCallbacks.remove(callback);
            if (scanSession != null) {
                ScanSession scanSession2 = scanSession;
                // The platform stop is posted to the main looper while shutdownNow runs at once on
                // this thread, interrupting running parse tasks and dropping queued ones.
                new Handler(Looper.getMainLooper()).post(() -> this.stopScanOnMain(this, scanSession2));
                scanSession2.getExecutor().shutdownNow();
            }
            return;
        }
    }

    /**
     * Any major version above zero is accepted, for example 1 passes and 0 fails.
     */
    public final boolean isSupportedMajorVersion(AdvertisingParser advertisingParser) {
        return advertisingParser.getLockBluetoothVersion().getMajorVersion() > 0;
    }

    /**
     * Bits of n pick which arguments get defaults: bit 4 replaces the handler with
     * ScanHandlers.defaultHandler() and bit 8 replaces the adapter with the default adapter. The
     * callers pass 12, which is 4 plus 8, so both null arguments are replaced before parsing.
     */
    public static IglooLock parseScanResultWithDefaults(BleLockScanner bleLockScanner, ScanResult scanResult, ScanSettings scanSettings, Handler handler, BluetoothAdapter bluetoothAdapter, int n, Object object) throws DecodingException {
        if ((n & 4) != 0) {
            handler = ScanHandlers.defaultHandler();
        }
        if ((n & 8) != 0) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intrinsics.checkNotNullExpressionValue(bluetoothAdapter, "getDefaultAdapter()");
        }
        return bleLockScanner.parseScanResult(scanResult, scanSettings, handler, bluetoothAdapter);
    }

    /**
     * Runs on the session's pool for one result from a batch. A lock is passed to the listener,
     * and library exceptions from parsing are swallowed, so non-matching devices produce no
     * callback.
     */
    private static void deliverBatchResult(BleLockScanner scanner, ScanResult scanResult, ScanSettings scanSettings, BleScanListener callback) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(scanResult, "$scanResult");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            if (false) {
                throw new InterruptedException();
            }
            callback.onLockFound(parseScanResultWithDefaults(scanner, scanResult, scanSettings, null, null, 12, null));
        } catch (co.bratezo.ble.error.Exception | InterruptedException ignored) {
        }
    }

    /**
     * Same delivery as the batch path for a single result: a parsed lock goes to onLockFound, and
     * library exceptions from parsing are swallowed.
     */
    private static void deliverResult(BleLockScanner scanner, ScanResult scanResult, ScanSettings scanSettings, BleScanListener callback) {
        Intrinsics.checkNotNullParameter(scanner, "this$0");
        Intrinsics.checkNotNullParameter(scanResult, "$it");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            callback.onLockFound(parseScanResultWithDefaults(scanner, scanResult, scanSettings, null, null, 12, null));
        } catch (co.bratezo.ble.error.Exception ignored) {
        }
    }

    /**
     * Runs on the handler passed to startScan, with a one-element filter list holding scanFilter.
     */
    public static final void startScanOnHandler(BleLockScanner bleLockScanner, ScanSettings scanSettings, ScanCallback scanCallback) {
        Intrinsics.checkNotNullParameter(bleLockScanner, "this$0");
        Intrinsics.checkNotNullParameter(scanSettings, "$scanSettings");
        Intrinsics.checkNotNullParameter(scanCallback, "$androidScanCallback");
        bleLockScanner.bleScanner.startScan(scanSettings, CollectionsKt.listOf(bleLockScanner.scanFilter), scanCallback);
    }

    /**
     * Runs on the main looper and stops the platform scan using the callback stored in the
     * session.
     */
    public static final void stopScanOnMain(BleLockScanner bleLockScanner, ScanSession scanSession) {
        Intrinsics.checkNotNullParameter(bleLockScanner, "this$0");
        bleLockScanner.bleScanner.stopScan(scanSession.getCallback());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * One instance per startScan call. It pairs the platform ScanCallback with a private cached
     * thread pool, so stopping one listener's scan shuts down only its own parse tasks.
     */
    public static final class ScanSession {
        public final ExecutorService executor;
        public ScanCallback callback;

        public ScanSession() {
            ExecutorService executorService = Executors.newCachedThreadPool();
            Intrinsics.checkNotNullExpressionValue(executorService, "newCachedThreadPool()");
            this.executor = executorService;
        }

        /**
         * Throws if setCallback was never called. startScan always sets it before the session
         * becomes reachable through the map.
         */
        public final ScanCallback getCallback() {
            ScanCallback scanCallback = this.callback;
            if (scanCallback != null) return scanCallback;
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            return scanCallback = null;
        }

        public final void setCallback(ScanCallback scanCallback) {
            Intrinsics.checkNotNullParameter(scanCallback, "<set-?>");
            this.callback = scanCallback;
        }

        public final ExecutorService getExecutor() {
            return this.executor;
        }
    }
}
