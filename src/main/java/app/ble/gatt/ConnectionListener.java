/*
 * Receives connection-state changes, with a timing value and an error, and remote RSSI readings.
 */
package app.ble.gatt;

public interface ConnectionListener {
    void onConnectionStateChanged(int state, int timeMs, Throwable error);

    void onReadRemoteRssi(int rssi, int status);
}
