/*
 * The two stages a lock connection can be in, held in LockConnection.state.
 */
package app.ble.lock

enum class ConnectionState {
  CONNECTING,
  CONNECTED
}
