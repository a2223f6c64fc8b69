// Stands in for LegacyBleManager of the lock vendor's legacy (V4) BLE SDK, which can't be had here, nor the V4
// radio protocol under it. It offers the calls app.ble.v4.LegacyLockApi makes and plays them against the
// vf.SimulatedV4Lock locks in range: from initialize() to destroy() it scans, reporting each lock in range
// every 100 ms through LockCallback.onFoundDevice; connect() reaches a lock in range (onPeripheralReady) or
// fails (onDeviceConnectFailed); each command is answered by the connected lock, after which the lock ends
// the connection (onDeviceDisconnected). Answers: unlock and eKey unlock -> onOpenUnlockCallback {"errCode"},
// time -> onGetOpenTimeCallback {"turnOnTime"}, log -> onOpenLogCallback (JSON array), set time and unpair
// -> onGetResultCallback {"errCode"} (also a refused time or log read); pairing -> LockCallback.onLockInitialize,
// master PIN -> onSetAdminKeyboardPassword, edit PIN -> onModifyKeyboardPassword, reset PINs ->
// onResetKeyboardPassword. Everything is delivered on the main looper, never inside the call.
package vf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import callback.LockCallback;
import com.google.gson.JsonObject;
import device.ExtendedBluetoothDevice;
import java.util.function.Consumer;
import model.LockResultCode;

public final class LegacyBleManager {

  private static final long ADVERTISING_INTERVAL_MS = 100;

  private final Context context;
  private final LegacyBleCallback callback;
  private final LockCallback lockCallback;
  private final Handler air = new Handler(Looper.getMainLooper());
  private final Runnable scan = this::scanOnce;
  private SimulatedV4Lock connected;

  public LegacyBleManager(Context context, LegacyBleCallback callback, LockCallback lockCallback) {
    this.context = context;
    this.callback = callback;
    this.lockCallback = lockCallback;
  }

  public Context getContext() {
    return context;
  }

  public void initialize(Context context) {
    air.removeCallbacks(scan);
    air.post(scan);
  }

  public void destroy(Context context) {
    air.removeCallbacks(scan);
  }

  public void connect(ExtendedBluetoothDevice device) {
    air.post(() -> {
      SimulatedV4Lock lock = SimulatedV4Lock.inRange(device.getAddress());
      if (lock == null) {
        callback.onDeviceConnectFailed(device, BleResultCode.CONNECT_FAILED, "No lock " + device + " in range.");
      } else {
        connected = lock;
        lock.connected();
        callback.onPeripheralReady(device);
      }
    });
  }

  public void pair(ExtendedBluetoothDevice device) {
    command(device, lock -> lockCallback.onLockInitialize(device, lock.pair(), LockResultCode.SUCCESS),
        code -> lockCallback.onLockInitialize(device, null, code));
  }

  public void adminUnlock(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
      String unlockKey, int lockFlagPos, long date, String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkAdmin(adminPs, unlockKey, aesKeyStr);
      lock.unlock(uid);
      callback.onOpenUnlockCallback(result(LockResultCode.SUCCESS), BleResultCode.SUCCESS);
    }, code -> callback.onOpenUnlockCallback(result(code), BleResultCode.SUCCESS));
  }

  public void eKeyUnlock(ExtendedBluetoothDevice device, int uid, String lockVersion, long startDate, long endDate,
      String unlockKey, int lockFlagPos, String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkUnlockKey(unlockKey, aesKeyStr);
      lock.checkPeriod(startDate, endDate);
      lock.unlock(uid);
      callback.onOpenUnlockCallback(result(LockResultCode.SUCCESS), BleResultCode.SUCCESS);
    }, code -> callback.onOpenUnlockCallback(result(code), BleResultCode.SUCCESS));
  }

  public void setTime(ExtendedBluetoothDevice device, int uid, String lockVersion, String unlockKey, long time,
      int lockFlagPos, String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkUnlockKey(unlockKey, aesKeyStr);
      lock.setTime(time);
      callback.onGetResultCallback(result(LockResultCode.SUCCESS), BleResultCode.SUCCESS);
    }, this::refused);
  }

  public void getTime(ExtendedBluetoothDevice device, String lockVersion, String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkAes(aesKeyStr);
      JsonObject answer = new JsonObject();
      answer.addProperty("turnOnTime", String.valueOf(lock.time()));
      callback.onGetOpenTimeCallback(answer.toString(), BleResultCode.SUCCESS);
    }, this::refused);
  }

  public void getLogs(ExtendedBluetoothDevice device, String lockVersion, String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkAes(aesKeyStr);
      callback.onOpenLogCallback(lock.readLog(), BleResultCode.SUCCESS);
    }, this::refused);
  }

  public void unpair(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs, String unlockKey,
      int lockFlagPos, String aesKeyStr) {
    command(device, lock -> {
      lock.checkAdmin(adminPs, unlockKey, aesKeyStr);
      lock.unpair();
      callback.onGetResultCallback(result(LockResultCode.SUCCESS), BleResultCode.SUCCESS);
    }, this::refused);
  }

  public void setMasterPin(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
      String unlockKey, int lockFlagPos, String aesKeyStr, String pin) {
    command(device, lock -> {
      lock.checkAdmin(adminPs, unlockKey, aesKeyStr);
      lock.setMasterPin(pin);
      lockCallback.onSetAdminKeyboardPassword(device, pin, LockResultCode.SUCCESS);
    }, code -> lockCallback.onSetAdminKeyboardPassword(device, null, code));
  }

  public void editPin(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs, String unlockKey,
      int lockFlagPos, int passwordType, String oldPin, String newPin, long startDate, long endDate,
      String aesKeyStr, int timezoneOffset) {
    command(device, lock -> {
      lock.checkAdmin(adminPs, unlockKey, aesKeyStr);
      lock.editPin(oldPin, newPin, startDate, endDate);
      lockCallback.onModifyKeyboardPassword(device, passwordType, oldPin, newPin, LockResultCode.SUCCESS);
    }, code -> lockCallback.onModifyKeyboardPassword(device, passwordType, oldPin, newPin, code));
  }

  public void resetPins(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
      String unlockKey, int lockFlagPos, String aesKeyStr) {
    command(device, lock -> {
      lock.checkAdmin(adminPs, unlockKey, aesKeyStr);
      long timestamp = lock.resetPins();
      lockCallback.onResetKeyboardPassword(device, lock.pwdInfo(), timestamp, LockResultCode.SUCCESS);
    }, code -> lockCallback.onResetKeyboardPassword(device, null, 0, code));
  }

  // ------------------------------------------------------------------------------------------------- the air

  private void scanOnce() {
    for (SimulatedV4Lock lock : SimulatedV4Lock.IN_RANGE) lockCallback.onFoundDevice(lock.advertise());
    air.postDelayed(scan, ADVERTISING_INTERVAL_MS);
  }

  /** Runs a command on the connected lock, answers it, then the lock ends the connection. */
  private void command(ExtendedBluetoothDevice device, Consumer<SimulatedV4Lock> run, Consumer<LockResultCode> refused) {
    air.post(() -> {
      SimulatedV4Lock lock = connected;
      if (lock == null || !lock.address().equals(device.getAddress())) {
        callback.onOperationFailed(device, BleResultCode.DISCONNECTED, "Not connected to " + device + ".");
        return;
      }
      try {
        run.accept(lock);
      } catch (SimulatedV4Lock.Refused r) {
        refused.accept(r.code);
      }
      air.post(() -> {
        connected = null;
        callback.onDeviceDisconnected(device, BleResultCode.DISCONNECTED);
      });
    });
  }

  private void refused(LockResultCode code) {
    callback.onGetResultCallback(result(code), BleResultCode.SUCCESS);
  }

  private static String result(LockResultCode code) {
    JsonObject answer = new JsonObject();
    answer.addProperty(BleLegacyConstants.ERR_CODE, code.name());
    return answer.toString();
  }
}
