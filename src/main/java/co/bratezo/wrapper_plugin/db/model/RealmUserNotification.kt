/*
 * Groups two linked notification setting objects into one Realm object, which RealmUserResponse
 * references through its notification field.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmUserNotification() : RealmObject() {
    /**
     * The primary key defaults to a fixed string, so unless a caller changes it every instance
     * shares the same key and Realm can hold only one such row.
     */
    @PrimaryKey
    var pKey = "realmUserNotification"

    var ekey: RealmEkeyNotification? = null
        get() = field
        set(value) {
            field = value
        }

    var airbnbEmail: RealmAirbnbEmailNotification? = null
        get() = field
        set(value) {
            field = value
        }

    constructor(ekey: RealmEkeyNotification?, airbnbEmail: RealmAirbnbEmailNotification?) : this() {
        this.ekey = ekey
        this.airbnbEmail = airbnbEmail
    }
}
