/*
 * Persists two notification flags, welcome and pin, in a Realm object whose constant primary key
 * allows one stored row.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmAirbnbEmailNotification() : RealmObject() {

    @PrimaryKey

    var pKey = "realmAirbnbEmailNotification"

    var pin: Boolean = false

    var welcome: Boolean = false

    /**
     * Arguments come in welcome, pin order, the reverse of the field declarations.
     */
    constructor(welcome: Boolean, pin: Boolean) : this() {
        this.welcome = welcome
        this.pin = pin
    }
}
