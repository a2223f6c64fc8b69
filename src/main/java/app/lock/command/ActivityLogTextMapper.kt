/*
 * Maps an ActivityLog to its log text, used when joining logs into one message.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog

internal object ActivityLogTextMapper : (ActivityLog) -> CharSequence {

    override fun invoke(log: ActivityLog): CharSequence = log.log
}
