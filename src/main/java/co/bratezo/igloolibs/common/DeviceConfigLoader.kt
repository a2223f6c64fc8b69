/*
 * Exposes the stored device configuration as a plain function, so callers such as SecureApi can
 * read it on demand without Rx types.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.schedulers.Schedulers

internal class DeviceConfigLoader(private val dbHelper: DbHelper) : () -> DeviceConfiguration {

    override fun invoke(): DeviceConfiguration {
        return fetchDeviceConfiguration()
    }

    /**
     * Blocks the caller until the query, run on a fresh thread, emits.
     */
    private fun fetchDeviceConfiguration(): DeviceConfiguration {
        return dbHelper.getDeviceConfiguration2()
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .blockingGet()
    }
}
