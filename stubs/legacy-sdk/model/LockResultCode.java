// Stands in for LockResultCode of the lock vendor's legacy (V4) BLE SDK, which can't be had here: the codes a
// V4 lock answers a command with. In a JSON answer the code travels by its name (vf.BleLegacyConstants.ERR_CODE).
package model;

public enum LockResultCode {
  SUCCESS("Success."),
  LOCK_INIT_KEYBOARD_FAILED("Keypad initialisation failed."),
  LOCK_PASSWORD_EXIST("The PIN already exists."),
  LOCK_PASSWORD_LENGTH_INVALID("The PIN has an invalid length."),
  LOCK_SUPER_PASSWORD_IS_SAME_WITH_DELETE_PASSWORD("The master PIN is the same as the delete PIN."),
  LOCK_USER_TIME_EXPIRED("The key has expired."),
  AES_PARSE_ERROR("The command does not decrypt with the key's AES key."),
  KEY_INVALID("The key is invalid."),
  LOCK_CRC_CHECK_ERROR("CRC check failed."),
  LOCK_NO_PERMISSION("No permission."),
  LOCK_ADMIN_CHECK_ERROR("Admin password or unlock key is wrong."),
  LOCK_IS_IN_SETTING_MODE("The lock is in setting mode."),
  LOCK_IS_IN_NO_SETTING_MODE("The lock is not in setting mode."),
  LOCK_NOT_EXIST_ADMIN("The lock has no admin."),
  LOCK_DYNAMIC_PWD_ERROR("Dynamic password error."),
  LOCK_NO_POWER("The lock's battery is too low."),
  LOCK_KEY_FLAG_INVALID("The key flag is invalid."),
  LOCK_USER_TIME_INEFFECTIVE("The key is not valid yet."),
  LOCK_USER_NOT_LOGIN("Not logged in."),
  LOCK_OPERATE_FAILED("Operation failed."),
  LOCK_PASSWORD_NOT_EXIST("The PIN does not exist."),
  LOCK_NO_FREE_MEMORY("No free memory."),
  IC_CARD_NOT_EXIST("The card does not exist."),
  FR_NOT_EXIST("The fingerprint does not exist."),
  INVALID_VENDOR("Invalid vendor."),
  LOCK_NOT_SUPPORT_CHANGE_PASSCODE("The lock cannot change PINs."),
  INVALID_COMMAND("Invalid command."),
  LOCK_REVERSE("The lock is double-locked from inside.");

  private final String description;

  LockResultCode(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /** The code an answer names. */
  public static LockResultCode fromString(String code) {
    return valueOf(code);
  }
}
