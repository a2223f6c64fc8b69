/*
 * Receives a failure reported by a transport read or write.
 */
package app.ble.gatt;

public interface ErrorListener {
    void onError(Throwable error);
}
