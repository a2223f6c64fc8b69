/*
 * Maps a PermissionStatus to its enum ordinal, so reordering that enum changes the numbers
 * returned.
 */
package app.lock.bridge

import app.device.PermissionStatus

object ConnectionStateOrdinal : (PermissionStatus) -> Int {

    override fun invoke(state: PermissionStatus): Int = state.ordinal
}
