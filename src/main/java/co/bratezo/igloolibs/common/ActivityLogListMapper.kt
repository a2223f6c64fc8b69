/*
 * Wraps a list of legacy v4 activity logs in the V4 case of MergedActivityLog, so v4 logs share
 * one type with the V5 case.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedActivityLog
import app.ble.v4.LegacyActivityLog
import io.reactivex.functions.Function

internal object ActivityLogListMapper: Function<List<LegacyActivityLog>, MergedActivityLog.V4> {
    override fun apply(t: List<LegacyActivityLog>): MergedActivityLog.V4 = toActivityLogV4(t)

    private fun toActivityLogV4(it: List<LegacyActivityLog>): MergedActivityLog.V4 = MergedActivityLog.V4(it)
}
