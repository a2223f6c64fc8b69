/*
 * Persists the device's messaging token as a Realm object with a constant primary key.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Model class to persist device related settings
 */
open class RealmDeviceSettings() : RealmObject() {

    @PrimaryKey

    var pKey = "realmDeviceSettings"

    var fcmToken: String? = null

    /**
     * Compares only fcmToken and ignores pKey.
     */
    fun contentEquals(
        other: RealmDeviceSettings,
    ): Boolean {
        return fcmToken == other.fcmToken
    }
}
