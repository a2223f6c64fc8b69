// Stands in for LockData of the lock vendor's legacy (V4) BLE SDK, which can't be had here: what a V4 lock
// hands out when it is paired (its protocol version, encoded admin password and unlock key, PIN seed, AES
// key, master PIN, revisions). vf.SimulatedV4Lock makes them.
package model;

import com.google.gson.Gson;

public final class LockData {

  private final String lockVersion;
  private final String adminPwd;
  private final String lockKey;
  private final String pwdInfo;
  private final long timestamp;
  private final String aesKeyStr;
  private final String noKeyPwd;
  private final String modelNum;
  private final String hardwareRevision;
  private final String firmwareRevision;
  private final int lockFlagPos;

  public LockData(String lockVersion, String adminPwd, String lockKey, String pwdInfo, long timestamp,
      String aesKeyStr, String noKeyPwd, String modelNum, String hardwareRevision, String firmwareRevision,
      int lockFlagPos) {
    this.lockVersion = lockVersion;
    this.adminPwd = adminPwd;
    this.lockKey = lockKey;
    this.pwdInfo = pwdInfo;
    this.timestamp = timestamp;
    this.aesKeyStr = aesKeyStr;
    this.noKeyPwd = noKeyPwd;
    this.modelNum = modelNum;
    this.hardwareRevision = hardwareRevision;
    this.firmwareRevision = firmwareRevision;
    this.lockFlagPos = lockFlagPos;
  }

  /** JSON of orgId, groupId, scene, protocolType and protocolVersion. */
  public String getLockVersion() {
    return lockVersion;
  }

  public String getAdminPwd() {
    return adminPwd;
  }

  public String getLockKey() {
    return lockKey;
  }

  public String getPwdInfo() {
    return pwdInfo;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getAesKeyStr() {
    return aesKeyStr;
  }

  /** The master PIN (the admin's keypad password). */
  public String getNoKeyPwd() {
    return noKeyPwd;
  }

  public String getModelNum() {
    return modelNum;
  }

  public String getHardwareRevision() {
    return hardwareRevision;
  }

  public String getFirmwareRevision() {
    return firmwareRevision;
  }

  public int getLockFlagPos() {
    return lockFlagPos;
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
