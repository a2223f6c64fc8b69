// Stands in for the ExtendedBluetoothDevice of the lock vendor's legacy (V4) BLE SDK, which can't be had
// here: one sighting of a V4 lock in a scan, with what its advertisement carries. vf.SimulatedV4Lock makes
// them.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class ExtendedBluetoothDevice {

  private final String name;
  private final String address;
  private final byte batteryLevel;
  private final boolean touch;
  private final boolean settingsMode;
  private final boolean keyAuthSupported;
  private final boolean authSupported;

  public ExtendedBluetoothDevice(String name, String address, byte batteryLevel, boolean touch,
      boolean settingsMode, boolean keyAuthSupported, boolean authSupported) {
    this.name = name;
    this.address = address;
    this.batteryLevel = batteryLevel;
    this.touch = touch;
    this.settingsMode = settingsMode;
    this.keyAuthSupported = keyAuthSupported;
    this.authSupported = authSupported;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  /** The Android device behind the sighting. */
  public BluetoothDevice getDevice() {
    return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
  }

  /** Battery level in percent, as the advertisement carries it (one byte). */
  public byte getBatteryLevel() {
    return batteryLevel;
  }

  /** The Bluetooth device type: a V4 lock is a low-energy device. */
  public int getType() {
    return BluetoothDevice.DEVICE_TYPE_LE;
  }

  /** Someone touched the lock's keypad since the app last connected. */
  public boolean isTouch() {
    return touch;
  }

  /** The lock has no admin and can be paired. */
  public boolean isSettingsMode() {
    return settingsMode;
  }

  public boolean isKeyAuthSupported() {
    return keyAuthSupported;
  }

  public boolean isAuthSupported() {
    return authSupported;
  }

  @Override
  public String toString() {
    return name + " (" + address + ")";
  }
}
