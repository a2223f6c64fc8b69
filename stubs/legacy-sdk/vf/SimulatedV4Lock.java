// Stands in for a legacy (V4) lock on the air, which can't be had here (nor its radio protocol): the lock
// vf.LegacyBleManager talks to. It keeps a V4 lock's state: whether it is paired and the secrets it handed
// out then, its clock, master PIN, PINs, battery level and activity log, and answers commands from that state.
// A test places it in range, sets its battery and uses its keypad; everything else goes through the manager.
//
// Secrets: at pairing the lock makes an admin password and an unlock key (10 digits each, handed out encoded
// as util.DigitUtil decodes them), an AES key, a master PIN (7 digits) and a PIN seed (pwdInfo). Admin
// commands must carry the encoded admin password and unlock key and the AES key; reading the time or the log
// needs the AES key.
// Log records: recordType 1 = unlocked over Bluetooth (uid = the command's uid), 4 = unlocked at the keypad
// (password = the PIN entered); operateDate is the lock's time in milliseconds, electricQuantity the battery
// level. Reading the log hands out the records added since the last read.
package vf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import device.ExtendedBluetoothDevice;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import model.LockData;
import model.LockResultCode;

public final class SimulatedV4Lock {

  /** The locks a scan sees. */
  static final List<SimulatedV4Lock> IN_RANGE = new CopyOnWriteArrayList<>();

  /** A command the lock refuses, with the code it answers. */
  static final class Refused extends RuntimeException {
    final LockResultCode code;

    Refused(LockResultCode code) {
      super(code.name());
      this.code = code;
    }
  }

  private final String name;
  private final String address;
  private final SecureRandom random = new SecureRandom();
  private int battery = 100;
  private long clockOffset;
  private boolean touched;

  private boolean paired;
  private String adminPassword;
  private String unlockKey;
  private String aesKeyStr;
  private String pwdInfo;
  private String masterPin;
  /** PIN -> {start, end} in the lock's time. */
  private final Map<String, long[]> pins = new HashMap<>();
  private final List<JsonObject> log = new ArrayList<>();
  private int logRead;
  private int nextRecordId = 1;

  public SimulatedV4Lock(String name, String address) {
    this.name = name;
    this.address = address;
  }

  public void comeIntoRange() {
    if (!IN_RANGE.contains(this)) IN_RANGE.add(this);
  }

  public void leaveRange() {
    IN_RANGE.remove(this);
  }

  /** Battery level in percent; the next advertisement carries it. */
  public void setBattery(int percent) {
    battery = percent;
  }

  /** Someone types a PIN: the master PIN or a PIN in its period opens the lock. */
  public boolean enterOnKeypad(String pin) {
    touched = true;
    long[] period = pins.get(pin);
    boolean opens = paired && (pin.equals(masterPin) || (period != null && period[0] <= time() && time() <= period[1]));
    if (opens) record(4, "0", pin);
    return opens;
  }

  /** The admin adds a PIN at the keypad with the master PIN; it is valid from now on. */
  public boolean addPinOnKeypad(String masterPin, String pin) {
    touched = true;
    if (!paired || !masterPin.equals(this.masterPin) || pins.containsKey(pin) || !validPin(pin)) return false;
    pins.put(pin, new long[] {time(), Long.MAX_VALUE});
    return true;
  }

  // ------------------------------------------------------------------------------------------ the manager's side

  static SimulatedV4Lock inRange(String address) {
    for (SimulatedV4Lock lock : IN_RANGE) {
      if (lock.address.equals(address)) return lock;
    }
    return null;
  }

  String address() {
    return address;
  }

  ExtendedBluetoothDevice advertise() {
    return new ExtendedBluetoothDevice(name, address, (byte) battery, touched, !paired, false, true);
  }

  void connected() {
    touched = false;
  }

  long time() {
    return System.currentTimeMillis() + clockOffset;
  }

  LockData pair() {
    if (paired) throw new Refused(LockResultCode.LOCK_IS_IN_NO_SETTING_MODE);
    paired = true;
    adminPassword = digits(10);
    unlockKey = digits(10);
    byte[] aes = new byte[16];
    random.nextBytes(aes);
    StringBuilder hex = new StringBuilder();
    for (byte b : aes) hex.append(String.format("%02x", b));
    aesKeyStr = hex.toString();
    masterPin = digits(7);
    pwdInfo = newPwdInfo();
    JsonObject version = new JsonObject();
    version.addProperty("protocolType", "5");
    version.addProperty("protocolVersion", "3");
    version.addProperty("scene", "2");
    version.addProperty("groupId", "1");
    version.addProperty("orgId", "1");
    return new LockData(version.toString(), encoded(adminPassword), encoded(unlockKey), pwdInfo, time(), aesKeyStr,
        masterPin, "V4-SIM", "1.0", "4.1.0", 0);
  }

  /** An admin command: the encoded admin password and unlock key and the AES key handed out at pairing. */
  void checkAdmin(String adminPs, String unlockKey, String aesKeyStr) {
    checkAes(aesKeyStr);
    if (!encoded(adminPassword).equals(adminPs) || !encoded(this.unlockKey).equals(unlockKey)) {
      throw new Refused(LockResultCode.LOCK_ADMIN_CHECK_ERROR);
    }
  }

  /** A command that carries the unlock key and the AES key only. */
  void checkUnlockKey(String unlockKey, String aesKeyStr) {
    checkAes(aesKeyStr);
    if (!encoded(this.unlockKey).equals(unlockKey)) throw new Refused(LockResultCode.KEY_INVALID);
  }

  void checkAes(String aesKeyStr) {
    if (!paired) throw new Refused(LockResultCode.LOCK_NOT_EXIST_ADMIN);
    if (!this.aesKeyStr.equals(aesKeyStr)) throw new Refused(LockResultCode.AES_PARSE_ERROR);
  }

  /** An eKey opens the lock inside its period. */
  void checkPeriod(long start, long end) {
    if (time() < start) throw new Refused(LockResultCode.LOCK_USER_TIME_INEFFECTIVE);
    if (time() > end) throw new Refused(LockResultCode.LOCK_USER_TIME_EXPIRED);
  }

  void unlock(int uid) {
    record(1, String.valueOf(uid), null);
  }

  void setTime(long time) {
    clockOffset = time - System.currentTimeMillis();
  }

  String readLog() {
    JsonArray records = new JsonArray();
    for (JsonObject record : log.subList(logRead, log.size())) records.add(record);
    logRead = log.size();
    return records.toString();
  }

  /** Back to setting mode: secrets, master PIN, PINs and log are gone. */
  void unpair() {
    paired = false;
    adminPassword = unlockKey = aesKeyStr = pwdInfo = masterPin = null;
    pins.clear();
    log.clear();
    logRead = 0;
  }

  void setMasterPin(String pin) {
    if (pin == null || !validPin(pin)) throw new Refused(LockResultCode.LOCK_PASSWORD_LENGTH_INVALID);
    masterPin = pin;
  }

  void editPin(String oldPin, String newPin, long start, long end) {
    if (!pins.containsKey(oldPin)) throw new Refused(LockResultCode.LOCK_PASSWORD_NOT_EXIST);
    if (newPin == null || !validPin(newPin)) throw new Refused(LockResultCode.LOCK_PASSWORD_LENGTH_INVALID);
    if (pins.containsKey(newPin) || newPin.equals(masterPin)) throw new Refused(LockResultCode.LOCK_PASSWORD_EXIST);
    pins.remove(oldPin);
    pins.put(newPin, new long[] {start, end});
  }

  /** Clears the PINs and seeds new ones; answers the lock's time. */
  long resetPins() {
    pins.clear();
    pwdInfo = newPwdInfo();
    return time();
  }

  String pwdInfo() {
    return pwdInfo;
  }

  // ------------------------------------------------------------------------------------------------- helpers

  private void record(int type, String uid, String password) {
    JsonObject record = new JsonObject();
    record.addProperty("operateDate", String.valueOf(time()));
    record.addProperty("recordType", String.valueOf(type));
    record.addProperty("recordId", String.valueOf(nextRecordId++));
    record.addProperty("password", password);
    record.addProperty("newPassword", (String) null);
    record.addProperty("electricQuantity", String.valueOf(battery));
    record.addProperty("uid", uid);
    record.addProperty("deleteDate", "0");
    log.add(record);
  }

  private static boolean validPin(String pin) {
    return pin.matches("[0-9]{4,9}");
  }

  private String digits(int n) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < n; i++) s.append((char) ('0' + random.nextInt(10)));
    return s.toString();
  }

  private String newPwdInfo() {
    byte[] seed = new byte[24];
    random.nextBytes(seed);
    return Base64.getEncoder().encodeToString(seed);
  }

  private static String encoded(String digits) {
    return digits == null ? null : Base64.getEncoder().encodeToString(digits.getBytes(StandardCharsets.UTF_8));
  }
}
